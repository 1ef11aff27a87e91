/*
 * Binds a model to a GL texture manager: the constructor hands the manager to the inherited
 * renderer, draw passes it the current GL2 context, setTexture stores an image in a numbered slot,
 * and dispose releases the textures.
 */
package jp.telvifen;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.media.opengl.GL2;

import jp.telvifen.error.LoadException;
import jp.telvifen.graphics.GLTextureManager;
import jp.telvifen.util.Logger;

public class Live2DQtModel extends ModelBase {
    GLTextureManager textures = new GLTextureManager();

    Live2DQtModel() {
        renderer.setTextures(this.textures);
    }

    public void draw(GL2 gl) {
        // Only records the GL context for the texture manager; nothing is rendered here.
        this.textures.setGL(gl);
    }

    public void dispose() {
        this.textures.release();
    }

    public void setTexture(int no, BufferedImage image) {
        if (this.textures == null) {
            Logger.log("LIVE2D for QT ERROR / setQtWidget() is not called!!");
        }
        this.textures.setTexture(no, image);
    }

    /**
     * Builds an empty instance first, so the renderer already holds the texture manager when
     * ModelBase.loadModel fills it.
     */
    public static Live2DQtModel load(InputStream inputStream) throws LoadException {
        Live2DQtModel pInstance = new Live2DQtModel();
        ModelBase.loadModel(pInstance, inputStream);
        return pInstance;
    }
}
