package com.allefen.infit.ble;

/**
 * Use: transaction for protocol
 */

public abstract class ProtocalAction {
    public ProtocalAction() {
    }
    
    public void action(String data){
    
    }
}
