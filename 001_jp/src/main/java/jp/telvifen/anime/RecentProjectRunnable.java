/*
 * Runnable that sets the project on the controller's frame, makes the project's document current,
 * then stores the file name under lastProjectName.
 */
package jp.telvifen.anime;

import java.io.File;

import jp.lanlanex.util.ComponentSetup;

class RecentProjectRunnable implements Runnable
{
    final L2DAnimeAppCtrl controller;
    private final L2DAnimeProject project;
    private final File file;

    RecentProjectRunnable(L2DAnimeAppCtrl controller,
        L2DAnimeProject project, File file)
    {
        this.controller = controller;
        this.project = project;
        this.file = file;
    }

    @Override
    public void run()
    {
        this.controller.frame.setProject(this.project);

        // Runs after setProject, so the document made current belongs to the project that was just
        // set.
        this.controller.frame.setCurrentDoc(this.project.getDocument());

        ComponentSetup.putValue("jp.telvifen.anime.L2DAnimeAppCtrl",
            "lastProjectName", this.file.getName());
    }
}
