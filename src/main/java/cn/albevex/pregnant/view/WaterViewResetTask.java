/*
 * Runnable that ends a WaterView animation. It clears the animating and pulling flags, requests a
 * redraw, then notifies the reset listener if one is set.
 */
package cn.albevex.pregnant.view;

class WaterViewResetTask
        implements Runnable
{
    final WaterView view;

    WaterViewResetTask(WaterView view)
    {
        this.view= view;
    }

    public void run()
    {
        view.isAnimating = false;
        view.isPulling = false;
        // The flags are cleared first, so the redraw and the listener see the view already reset.
        this.view.invalidate();
        if (view.onResetListener != null) {
            view.onResetListener.onReset();
        }
    }
}
