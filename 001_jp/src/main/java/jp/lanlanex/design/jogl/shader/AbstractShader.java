/*
 * Base for shader wrappers. compileAndLink compiles vertex and fragment shaders from source
 * strings, printing the info log when compilation fails, then creates a program, attaches both
 * shaders and links them. fetchLocations must run after linking; it stores the a_position
 * attribute and the s_texture0 and modelViewProjectionMatrix uniform locations and logs any that
 * are negative. use makes the program current, and the getters return the stored locations.
 */
package jp.lanlanex.design.jogl.shader;

import javax.media.opengl.GL2;

/**
 * 実際に使用するシェーダ・ライブラリのスーパ・クラスとなる抽象シェーダ.
 */
public abstract class AbstractShader {
  // constructor --------------------------------------
  public AbstractShader( final String a_name ) {
    super();
    name = a_name;
  }

  /**
   * 頂点シェーダとフラグメントシェーダのソース文字列をコンパイルし、プログラムをリンクします.
   */
  public void compileAndLink( final GL2 a_gl, final String a_shaderVSC, final String a_shaderFSC ) {
    vertexShader = a_gl.glCreateShader( GL2.GL_VERTEX_SHADER );
    fragmentShader = a_gl.glCreateShader( GL2.GL_FRAGMENT_SHADER );
    int[] status = new int[1];
    String[] src;
    int[] lengths;
    src = new String[] { a_shaderVSC };
    // The length is given in chars, matching the single source string.
    lengths = new int[] { src[0].length() };
    a_gl.glShaderSource( vertexShader, src.length, src, lengths, 0 );
    a_gl.glCompileShader( vertexShader );
    a_gl.glGetShaderiv( vertexShader, GL2.GL_COMPILE_STATUS, status, 0 );
    // A failed compile is only logged, and linking still goes ahead.
    if ( status[0] == 0 ) {
      final int[] _test = new int[1];
      a_gl.glGetShaderiv( vertexShader, GL2.GL_INFO_LOG_LENGTH, _test, 0 );
      // The buffer is sized from GL_INFO_LOG_LENGTH, which counts the terminating null, so the
      // printed text ends with that byte.
      final byte[] lVal = new byte[_test[0]];
      a_gl.glGetShaderInfoLog( vertexShader, _test[0], null, 0, lVal, 0 );
      System.err.println( "Error compiling the vertex shader: " + new String( lVal ) + " @shaer " + name );
    }

    src = new String[] { a_shaderFSC };
    lengths = new int[] { src[0].length() };
    a_gl.glShaderSource( fragmentShader, src.length, src, lengths, 0 );
    a_gl.glCompileShader( fragmentShader );
    a_gl.glGetShaderiv( fragmentShader, GL2.GL_COMPILE_STATUS, status, 0 );
    if ( status[0] == 0 ) {
      final int[] _test = new int[1];
      a_gl.glGetShaderiv( fragmentShader, GL2.GL_INFO_LOG_LENGTH, _test, 0 );
      final byte[] lVal = new byte[_test[0]];
      a_gl.glGetShaderInfoLog( fragmentShader, _test[0], null, 0, lVal, 0 );
      System.err.println( "Error compiling the fragment shader: " + new String( lVal ) + " @shaer " + name );
    }
    // create program obj
    program = a_gl.glCreateProgram();
    a_gl.glAttachShader( program, vertexShader );
    a_gl.glAttachShader( program, fragmentShader );
    a_gl.glLinkProgram( program );
  }

  /**
   * 各変数の obtain しなければならない場合は、この内部定義メソッドを参考にしてください。
   */
  protected void fetchLocations( final GL2 a_gl ) {
    positionLoc = a_gl.glGetAttribLocation( program, "a_position" );
    textureLoc = a_gl.glGetUniformLocation( program, "s_texture0" );
    matrixLoc = a_gl.glGetUniformLocation( program, "modelViewProjectionMatrix" );
    // -1 means the name is not active in the linked program; the value is still stored.
    if ( positionLoc < 0 ) {
      System.err.printf( "a_position_Loc is invalid @ shader'%s'\t\t\t\t\t@@AbstractShader\n", name );
    }
    if ( textureLoc < 0 ) {
      System.err.printf( "s_texture0_Loc is invalid @ shader'%s'\t\t\t\t\t@@AbstractShader\n", name );
    }
    if ( matrixLoc < 0 ) {
      System.err.printf( "u_matrix_Loc is invalid @ shader'%s'\t\t\t\t\t@@AbstractShader\n", name );
    }
  }

  /**
   * 最も特化されたシェーダの内容が対応する GLProgramを useします。
   */
  public void use( final GL2 a_gl ) {
    // program stays 0 until compileAndLink runs, and using 0 makes no program current.
    a_gl.glUseProgram( program );
  }

  protected int program;
  protected int vertexShader;
  protected int fragmentShader;
  /**
   * Locations stay 0 until fetchLocations runs.
   */
  protected int positionLoc;
  protected int textureLoc;
  protected int matrixLoc;
  /** 名前です。失敗時などのデバッグに用います。 */
  protected String name;

  // アクセサ / ミューテータ --------------------------------------

  /**
   * 位置ベクトルのロケーション識別子を返します。
   */
  public int getPositionLoc() {
    return positionLoc;
  }

  /**
   * テクスチャの uniform 識別子を返します。
   */
  public int getTextureLoc() {
    return textureLoc;
  }

  /**
   * マトリックスの uniform 識別子を返します。
   */
  public int getMatrixLoc() {
    return matrixLoc;
  }
}
