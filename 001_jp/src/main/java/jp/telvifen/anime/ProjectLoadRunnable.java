/*
 * Runnable that hands a loaded project to setProject on the controller's frame when it runs.
 */
package jp.telvifen.anime;

class ProjectLoadRunnable implements Runnable
{
    final L2DAnimeAppCtrl controller;
    private final L2DAnimeProject project;

    ProjectLoadRunnable(L2DAnimeAppCtrl controller, L2DAnimeProject project)
    {
        this.controller = controller;
        this.project = project;
    }

    @Override
    public void run()
    {
        this.controller.frame.setProject(this.project);
    }
}
