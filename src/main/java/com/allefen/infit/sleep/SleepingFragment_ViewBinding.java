/*
 * Connects SleepingFragment to its layout. The constructor looks up the action bar, countdown
 * text, root layout and finish button by id and assigns each to the fragment's field. It also
 * routes finish-button clicks to the fragment's onClick. unbind clears all of this and may run
 * only once.
 */
package com.allefen.infit.sleep;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;

public class SleepingFragment_ViewBinding implements Unbinder
{
    private SleepingFragment target;
    private View sleepingFinishView;

    @UiThread
    public SleepingFragment_ViewBinding(final SleepingFragment target, View source)
    {
        this.target = target;

        target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'",
                Actionbar.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer,
                "field 'chronometer'", TextView.class);
        target.sleepRoot = Utils.findRequiredViewAsType(source, R.id.sleep_root, "field 'sleepRoot'",
                LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.sleeping_finish,
                "field 'sleepingFinish' and method 'onClick'");
        target.sleepingFinish = Utils.castView(view, R.id.sleeping_finish, "field 'sleepingFinish'",
                Button.class);
        // Kept so that unbind can still detach the listener after the fragment's field is set to
        // null.
        sleepingFinishView = view;
        // The debouncing listener filters rapid repeat clicks before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        SleepingFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.actionbar = null;
        target.chronometer = null;
        target.sleepRoot = null;
        target.sleepingFinish = null;

        sleepingFinishView.setOnClickListener(null);
        sleepingFinishView = null;
    }
}
