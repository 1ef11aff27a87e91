/*
 * Holds one bevel face as four vertices and four matching normals, each stored as 12 floats in x,
 * y, z order, which createNode copies straight into the mesh arrays.
 */
package jp.lanlanex.design.jogl.bevel;

class BevelQuad {
  public BevelQuad( final BevelNodeMaker a_maker ) {
    super();
    // Keeps a reference to the maker that built this quad.
    owner = a_maker;
  }

  public void setPositions( final float a_x, final float a_y, final float a_z, final float a_x2, final float a_y2, final float a_z2, final float a_x3, final float a_y3, final float a_z3, //
          final float a_x4, final float a_y4, final float a_z4 ) {
    // A new array is made on each call, so an array taken from an earlier call is not changed.
    positions = new float[ 12 ];
    positions[ 0 ] = a_x;
    positions[ 1 ] = a_y;
    positions[ 2] = a_z;
    positions[ 3 ] = a_x2;
    positions[ 4 ] = a_y2;
    positions[5 ] = a_z2;
    positions[ 6 ] = a_x3;
    positions[ 7 ] = a_y3;
    positions[8 ] = a_z3;
    positions[ 9 ] = a_x4;
    positions[ 10 ] = a_y4;
    positions[ 11 ] = a_z4;
  }

  public void setNormals( final float a_x, final float a_y, final float a_z, final float a_x2, final float a_y2, final float a_z2, final float a_x3, final float a_y3, final float a_z3, //
          final float a_x4, final float a_y4, final float a_z4 ) {
    normals = new float[ 12 ];
    normals[0] = a_x;
    normals[ 1 ] = a_y;
    normals[2 ] = a_z;
    normals[3] = a_x2;
    normals[ 4 ] = a_y2;
    normals[5  ] = a_z2;
    normals[ 6 ] = a_x3;
    normals[ 7 ] = a_y3;
    normals[ 8] = a_z3;
    normals[9 ] = a_x4;
    normals[ 10 ] = a_y4;
    normals[ 11 ] = a_z4;
  }

  /** 生成元 */
  final BevelNodeMaker owner;
  /**
   * Null until setPositions; createNode copies both positions and normals, so both must be set.
   */
  float[] positions;
  float[] normals;
}
