/*
 * Supplies one DrawPixels shader program per GL context. get looks up the context in a
 * WeakHashMap; on a miss it makes an instance, reads the vertex and fragment sources from
 * resources, compiles and links them, and fetches the locations. The subclass adds the u_tex_size
 * location to those fetched by the base class. With debugRecompile set, every call rebuilds the
 * program and replaces the cached one.
 */
package jp.lanlanex.design.jogl.drawpixels;

import resources.DesignLibRes;

import java.io.IOException;
import java.util.WeakHashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.GLException;

import jp.lanlanex.design.jogl.shader.AbstractShader;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.UtURL;

/**
 * DrawPixels 用のシェーダ. テクスチャサイズの uniform を追加で持ちます.
 */
public class DrawPixelsShader extends  AbstractShader {
  // GL コンテキストごとのインスタンス
  static WeakHashMap instances = new WeakHashMap();
  static boolean debugRecompile = false;

  public DrawPixelsShader() {
    super( "GLDrawPixels.simpleShader" );
  }

  private void loadShaders( final GL2 a_gl ) {
    try {
      // A read error or GL error is printed and swallowed, leaving program and locations unset,
      // and get still caches the instance.
      String _vertexShaderStr = PathTemplate.readText( UtURL.getResource( DesignLibRes.getResourceBase(), "jp_lanlanex_design_jogl/shader_draw_pixels_V.txt" ) );
      String _fragmentShaderStr = PathTemplate.readText( UtURL.getResource( DesignLibRes.getResourceBase(), "jp_lanlanex_design_jogl/shader_draw_pixels_F.txt" ) );
      compileAndLink( a_gl, _vertexShaderStr, _fragmentShaderStr );
      fetchLocations( a_gl );
    } catch ( GLException e ) {
      e.printStackTrace();
    } catch ( IOException e ) {
      e.printStackTrace();
    }
  }

  @Override
  protected void fetchLocations( GL2 a_gl ) {
    super.fetchLocations( a_gl );
    texSizeLoc = a_gl.glGetUniformLocation( program, "u_tex_size" );
    // A negative location means the linked program has no active u_tex_size; this is only logged.
    if ( texSizeLoc < 0 ) {
      System.err.printf( "u_texSize_Loc is invalid @ shader'%s'\t\t\t\t\t@@AbstractShader\n", name );
    }
  }

  protected int texSizeLoc;
  public int getTexSizeLoc(){
    return texSizeLoc;
  }

  // public static ---------------------------------------
  /**
   * GL コンテキストごとにシェーダを生成してキャッシュし、それを返します.
   */
  public static DrawPixelsShader get( final GL2 a_gl ) {
    DrawPixelsShader self = (DrawPixelsShader) instances.get( a_gl );
    // With debugRecompile on, the cached instance is ignored and rebuilt on every call.
    if ( ( self == null ) || debugRecompile ) {
      if ( debugRecompile ) {
        System.out.printf( "xxxxxxxxxxxxxxxxxxxxxxxx every time compile : SimpleShader\t\t\t\t@@DDMorph_shader.ShaderWrapper_normal\n" );
      }
      self = new DrawPixelsShader();
      self.loadShaders( a_gl );
      instances.put( a_gl, self );
    }
    return self;
  }

}
