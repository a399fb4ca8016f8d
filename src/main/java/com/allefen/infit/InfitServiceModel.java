/*
 * Holds the int commands that InfitService dispatches and a static count of uploaded alerts;
 * InfitService increments that count and addNotification reads it.
 */
package com.allefen.infit;

public class InfitServiceModel {
    public interface Command{
        int COMMAND_NONE = -1;
        int COMMAND_START = 0;
        int COMMAND_STOP = 1;
        int COMMAND_NOTIFY = 2;
        int COMMAND_TRYCONNECT = 3;
    }
    private InfitServicePresenter presenter;
    public static int count = 0;

    public InfitServiceModel(InfitServicePresenter presenter) {
        this.presenter = presenter;
    }

    public void destroy() {
        presenter = null;
    }
}
