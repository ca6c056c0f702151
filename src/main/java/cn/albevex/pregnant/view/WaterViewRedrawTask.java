/*
 * Runnable that only invalidates its WaterView, so running it requests one redraw.
 */
package cn.albevex.pregnant.view;

class WaterViewRedrawTask
        implements Runnable
{
    final WaterView view;

    WaterViewRedrawTask(WaterView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        this.view.invalidate();
    }
}
