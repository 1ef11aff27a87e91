/*
 * Holds a morph mesh of points joined by lines and derives fill triangles from it, with support
 * for cloning, interpolation and XML round trips. Points and lines are inner classes tied to the
 * owning mesh, so moving a point flags that mesh's render and shape caches dirty. buildTriangles
 * walks every line in both directions to find closed faces, keeps those whose accumulated turn is
 * small, and fan-splits them into the triangles stored in polygons. The stale flag gates the
 * rebuild: write, setValue and rebuildGeometry rebuild only when it is set, and a mesh with a
 * parent takes the parent's triangles instead of building its own.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.util.ArrayList;
import java.util.Iterator;

import a.Translator;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.shape.BasePoint;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.math.FastTrig;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class BasicMorphV2 implements IInterpolatable {




    public class MoPoint extends BasePoint implements IInterpolatable, ValueProvider {
        private static final long serialVersionUID = 1L;
        int index = -1;

        public MoPoint() {
        }

        /**
         * Narrows both coordinates to float and flags render and shape dirty on the owning mesh.
         * stale is left unchanged, so the existing triangles keep their point indices.
         */
        @Override
        public void setLocation(double x, double y) {

            this.x = (float) x;
            this.y = (float) y;
            BasicMorphV2.this.renderDirty = true;
            BasicMorphV2.this.shapeDirty = true;

        }


        @Override
        public void transform(ITransform trans) throws TransformException {
            // 変換は行わない

        }


        /**
         * Assigns the fields directly rather than going through setLocation, so this call raises
         * no dirty flags.
         */
        @Override
        public void read(XsReader xml, Element elem) throws XmlSerializeException {
            x = xml.readAttrFloat(elem, "x");
            y = xml.readAttrFloat(elem, "y");
        }

        @Override
        public void write(XsWriter xml, Element elem) throws XmlSerializeException {
            xml.writeAttrFloat(elem, "x", (float) x);
            xml.writeAttrFloat(elem, "y", (float) y);
        }


        @Override
        public MoPoint getValue() throws CloneException {
            // TODO NOT_IMPLEMENTED
            throw new RuntimeException( Translator.tr2( "CUBI-1277" ) );
        }

        /**
         * Copies only x and y from another MoPoint; a value of any other type fails the cast with
         * ClassCastException.
         */
        @Override
        public void setValue(Object val) throws CloneException {
            MoPoint temp = (MoPoint) val;
            this.x = temp.x;
            this.y = temp.y;
        }

        /**
         * Blends each coordinate linearly: with x=2, dest x=10 and rate 0.25, the result x is 2 +
         * 8*0.25 = 4. The result is a new point of this mesh.
         */
        @Override
        public IInterpolatable interpolate( IInterpolatable dest, double rate ) throws InterpolateException {
            MoPoint p2 = (MoPoint) dest;
            MoPoint p = new MoPoint();
            p.x = (float) (x + (p2.x - x) * rate);
            p.y = (float) (y + (p2.y - y) * rate);
            return p;
        }

        @Override
        public Object getOwner() {
            return BasicMorphV2.this;
        }
    }




    /**
     * Edge between two points, given as indices into the mesh's points array.
     */
    public class MoLine implements IInterpolatable, ValueProvider {
        public int startIndex;
        public int endIndex;

        public MoLine() {
        }

        @Override
        public Object getValue() throws CloneException {
            MoLine cp = new MoLine();
            cp.startIndex = this.startIndex;
            cp.endIndex = this.endIndex;

            return cp;
        }

        @Override
        public void setValue(Object val) throws CloneException {
            MoLine cp = (MoLine) val;
            this.startIndex = cp.startIndex;
            this.endIndex = cp.endIndex;

        }

        /**
         * Indices cannot be blended, so the edge snaps: at rate 0.5 or below it keeps this edge's
         * indices, and above 0.5 it takes dest's.
         */
        @Override
        public IInterpolatable interpolate( IInterpolatable dest, double rate ) throws InterpolateException {
            MoLine p2 = (MoLine) dest;
            MoLine p = new MoLine();
            p.startIndex = rate <= 0.5 ? startIndex : p2.startIndex;
            p.endIndex = rate <= 0.5 ? endIndex : p2.endIndex;
            return p;
        }

        /**
         * Uses the attribute names index1 and index2, the same names write uses, so a read and a
         * write round-trip.
         */
        @Override
        public void read(XsReader xml, Element elem) throws XmlSerializeException {
            this.startIndex = xml.readAttrInt(elem, "index1");
            this.endIndex = xml.readAttrInt(elem, "index2");
        }

        @Override
        public void write(XsWriter xml, Element elem) throws XmlSerializeException {
            xml.writeAttrInt(elem, "index1", this.startIndex);
            xml.writeAttrInt(elem, "index2", this.endIndex);
        }

        @Override
        public Object getOwner() {
            return BasicMorphV2.this;
        }
    }





    BasicMorphV2.MoPoint[] points;
    BasicMorphV2.MoLine[] lines;
    /**
     * Triangles as point indices, produced by buildTriangles or taken from the parent; the
     * constructor starts it as one empty row.
     */
    int[][] polygons;

    /**
     * When non-null, rebuildGeometry takes this mesh's polygons instead of building new ones.
     */
    BasicMorphV2 parent;

    transient Patch[] patches;


    /**
     * renderDirty and shapeDirty are raised whenever points or triangles change; stale means
     * polygons must be rebuilt from lines before use.
     */
    transient boolean renderDirty;
    transient boolean stale;
    transient boolean shapeDirty;

    /**
     * When true, buildTriangles keeps every traced face and skips the turn-angle test.
     */
    static boolean allowAllPolygons = false;
    transient Bounds cache;


    static boolean debugEnabled = false;
    /**
     * A new mesh starts empty and stale, so the first write, or a setValue that uses it as the
     * source, triggers a triangle build.
     */
    public BasicMorphV2() {
        points = new MoPoint[0];
        lines = new MoLine[0];
        polygons = new int[][] {
                {}
        };

        parent = null;
        patches = new Patch[0];

        renderDirty = true;
        stale = true;
        shapeDirty = true;
        cache = null;
    }
    @Override
    public Object getValue() throws CloneException {
        BasicMorphV2 bm = new BasicMorphV2();
        bm.setValue(this);
        return bm;
    }


    /**
     * Brings the source's triangles up to date first, because polygons are copied here, not
     * rebuilt. The receiver is then marked not stale.
     */
    @Override
    public void setValue(Object val) throws CloneException {
        BasicMorphV2 bm = (BasicMorphV2) val;
        if ( bm.stale ) bm.rebuildGeometry();

        this.points = (BasicMorphV2.MoPoint[]) ColorInterpolator.copyArrayWith(bm.points, this);
        this.lines = (BasicMorphV2.MoLine[]) ColorInterpolator.copyArrayWith(bm.lines, this);
        // Each row goes through ArrayUtil.copyIntArray one at a time; a null polygons stays null.
        if ( bm.polygons != null ) {
            polygons = new int[bm.polygons.length][];
            for (int i = 0; i < bm.polygons.length; i++) {
                polygons[i] = ArrayUtil.copyIntArray(bm.polygons[i]);
            }
        } else {
            polygons = null;
        }
        this.stale = false;
        this.renderDirty = true;
        this.shapeDirty = true;
    }



    /**
     * Blends points through ColorInterpolator, with the result passed along, and blends lines with
     * MoLine's 0.5 snap. Triangles are copied from this mesh alone, so i1.polygons must be
     * non-null. The result keeps the constructor's stale=true, so its triangles are rebuilt from
     * the blended points on its next write.
     */
    @Override
    public IInterpolatable interpolate( IInterpolatable dest, double rate ) throws InterpolateException {
        BasicMorphV2 i1 = this;
        BasicMorphV2 i2 = (BasicMorphV2) dest; // 補間対象

        BasicMorphV2 p = new BasicMorphV2();

        p.points = (BasicMorphV2.MoPoint[]) ColorInterpolator.interpolateArrayWith(i1.points, i2.points, rate, p);
        p.lines = (BasicMorphV2.MoLine[]) ColorInterpolator.interpolateArray(i1.lines, i2.lines, rate);

        p.polygons = new int[i1.polygons.length][];
        for (int i = 0; i < i1.polygons.length; i++) {
            p.polygons[i] = ArrayUtil.copyIntArray(i1.polygons[i]);
        }

        return p;
    }



    /**
     * Takes the stored polygons as current and marks the mesh not stale, so no rebuild follows a
     * load; render and shape are still flagged dirty.
     */
    @Override
    public void read(XsReader xml, Element elem) throws XmlSerializeException {
        BasicMorphV2 morph = this;

        morph.points = (BasicMorphV2.MoPoint[]) xml.readObject(elem, "points");
        morph.lines = (BasicMorphV2.MoLine[]) xml.readObject(elem, "lines");
        morph.polygons = (int[][]) xml.readObject(elem, "polygons");
        morph.stale = false;
        morph.renderDirty = true;
        morph.shapeDirty = true;

    }
    @Override
    public void write(XsWriter xml, Element elem) throws XmlSerializeException {
        BasicMorphV2 morph = this;

        // Rebuilds first when stale, so the polygons written match the current lines.
        if ( morph.stale ) morph.rebuildGeometry();

        xml.writeObject(elem, "points", morph.points);
        xml.writeObject(elem, "lines", morph.lines);
        xml.writeObject(elem, "polygons", morph.polygons);

    }

    @Override
    public String toString() {
        return new StringBuilder("Morphing [ ").append(points.length).append(" / ").append(lines.length).append(" ]").toString();
    }

    /**
     * Shares the parent's polygons array by reference rather than copying it, then marks this mesh
     * current.
     */
    void copyDataFrom(BasicMorphV2 parent ) {
        this.polygons = parent.polygons; // 線で囲まれた部分

        this.stale = false;
        this.renderDirty = true;
        this.shapeDirty = true;
    }

    /**
     * A child mesh takes its triangles from the parent and builds the parent's first if that one
     * is stale; a mesh with no parent builds its own.
     */
    void rebuildGeometry() {

        if ( parent != null ) {
            if ( parent.stale ) parent.buildTriangles();

            copyDataFrom(parent);
        } else {
            buildTriangles();
        }
    }

    /**
     * Traces the faces of the line graph. Each line has two directed entries in visit_l: even
     * index i*2 runs start-to-end and odd i*2+1 runs end-to-start, and each entry is used at most
     * once. From every unvisited entry, the walk keeps turning onto the sharpest unvisited line
     * until it comes back to the start point. It records the face if the accumulated turn is
     * small, then fan-splits every face into triangles.
     */
    void buildTriangles() {
        int num_l = lines.length; // ブロック間を引く仮想線数
        double[] angs_rad = new double[num_l]; // 線のグローバル角度[rad] (-PI -- +PI)
        boolean[] visit_l = new boolean[num_l * 2]; // 線ごと・向きごとの調査済みtable

        MoLine[] lines = this.lines;
        MoPoint[] points = this.points;

        // plp lists, for each point, the indices of the lines touching it. lcount is scratch sized
        // to the line count, which is enough for any point.
        int[][] plp = new int[points.length][]; // 各点に接続されている線の番号
        int[] lcount = new int[lines.length];

        // 点毎に、どの線から来ているかを集積
        if ( debugEnabled ) {
            System.out.printf("-------------------------------------------\t\t\t\t\t@@BasicMorph\n");
        }
        for (int i = 0; i < points.length; i++) {
            if ( debugEnabled ) {
                System.out.printf("points[i] = ( %6.2f, %6.2f ) ;\t\t\t\t\t@@BasicMorph", points[i].x, points[i].y);
            }
            int count = 0;
            for (int k = 0; k < num_l; k++) {
                if ( lines[k].startIndex == i || lines[k].endIndex == i ) {
                    lcount[count++] = k;
                }
            }
            plp[i] = new int[count];
            System.arraycopy(lcount, 0, plp[i], 0, count);
        }



        if ( debugEnabled ) {
            System.out.printf("-------------------------------------------\t\t\t\t\t@@BasicMorph\n");
            for (int i = 0; i < lines.length; i++) {
                System.out.printf("lines[i] = ( %2d, %2d ) ;\t\t\t\t\t@@BasicMorph", i, lines[i].startIndex, lines[i].endIndex);
            }

        }



        // 初期化 ( 角度、接続Table）

        for (int i = 0; i < num_l; i++) {
            MoLine line = lines[i];
            MoPoint pt0 = points[line.startIndex];
            MoPoint pt1 = points[line.endIndex];
            // Angle of each line, measured from its start point toward its end point.
            angs_rad[i] = FastTrig.atan2(pt1.y - pt0.y, pt1.x - pt0.x);

            visit_l[i * 2 + 0] = false;
            visit_l[i * 2 + 1] = false;

        }

        ArrayList plgs = new ArrayList();
        // Scratch for one face's point indices. The guard below drops any face that fills all
        // twice-point-count slots.
        int[] pt_lst = new int[points.length * 2];
        // 全ての線について（両方向）
        for (int i = 0; i < num_l * 2; i++) {

            // すでに調査済みならスキップ
            if ( visit_l[i] ) {
                continue;
            }
            visit_l[i] = true;

            int lna = i / 2;
            MoLine l_st = lines[lna]; // 開始線
            boolean rev = (i % 2) == 0;
            // 開始点
            int pt_st = rev ? l_st.startIndex : l_st.endIndex;
            int pt_cnt = 0;
            pt_lst[pt_cnt++] = pt_st;

            int pt_curr = rev ? l_st.endIndex : l_st.startIndex; // 現在の終端ポイント

            double tang_curr = 0; // 回転角の累計




            do {
                // 点数が上限に達したら多角形として扱わない
                if ( pt_lst.length <= pt_cnt ) {
                    // Resetting pt_cnt to zero makes the acceptance bound negative, so the face is
                    // dropped unless allowAllPolygons is set.
                    pt_cnt = 0;
                    break;
                }
                pt_lst[pt_cnt++] = pt_curr;

                // Direction from the current point back along the line just walked: the travel
                // heading plus PI when going start-to-end.
                double tang_l = rev ? angs_rad[lna] + Math.PI : angs_rad[lna]; // 現在の向き
                // ☆右回り最短の線を取得する

                double min_size = Double.MAX_VALUE;
                int next_lna = -1; // 最小の線
                boolean next_rev = false;

                int[] i_plp = plp[pt_curr];
                for (int k = 0; k < i_plp.length; k++) {
                    int i_lna = i_plp[k];
                    // 自分自身はさける

                    if ( lna == i_lna ) {
                        continue;
                    }
                    // 自分と接続されている線のうち、調査済みのものは避ける
                    int i_rev = lines[i_lna].startIndex == pt_curr ? 1 : 0; //逆方向からの線かどうか
                    int idx = i_lna * 2 + (i_rev != 0 ? 0 : 1); // i_revに対する、線の向き別番号

                    if ( visit_l[idx] ) {
                        continue;
                    }

                    double tang_i_lna = i_rev != 0 ? angs_rad[i_lna] : angs_rad[i_lna] + Math.PI;
                    // The turn is the back direction minus the outgoing direction, wrapped into
                    // 0..2PI, and the smallest wins. Arriving eastward (back = PI), an exit at
                    // PI/2 gives PI/2 and one at -PI/2 gives 3PI/2, so the PI/2 exit is chosen.
                    double tang_ofs = tang_l - tang_i_lna;
                    while ( tang_ofs < 0 ) {
                        tang_ofs += 2 * Math.PI;
                    }
                    while ( tang_ofs > 2 * Math.PI ) {
                        tang_ofs -= 2 * Math.PI;
                    }

                    if ( tang_ofs < min_size ) {
                        // 最小の候補を見つけた
                        next_lna = i_lna;
                        next_rev = i_rev != 0;

                        min_size = tang_ofs;
                    }

                }

                // Dead end: no unvisited line leaves this point, so the walk stops with the points
                // gathered so far.
                if ( next_lna == -1 ) {
                    break;
                }

                // Marks the chosen directed entry so no later walk traces the same side of this
                // line.
                visit_l[next_lna * 2 + (next_rev ? 0 : 1)] = true;

                tang_curr += min_size;

                pt_curr = next_rev ? lines[next_lna].endIndex : lines[next_lna].startIndex;

                // 次の線の処理
                lna = next_lna;
                rev = next_rev;

            } while ( pt_curr != pt_st );

            // 回転角の累計が小さいものを多角形として認定
            if ( allowAllPolygons || tang_curr < (pt_cnt - 2) * Math.PI * 1.2 ) {
                int[] pl_p = new int[pt_cnt];
                System.arraycopy(pt_lst, 0, pl_p, 0, pt_cnt);

                plgs.add(pl_p);
                if ( debugEnabled ) {
                    System.out.printf(">> add polygon { ");
                    for (int s = 0; s < pl_p.length; s++) {
                        System.out.printf("%2d ,", pl_p[s]);
                    }
                    System.out.printf("\n");
                }
            }

        }

        // 多角形を三角形に分割していく
        ArrayList pl_acc = new ArrayList();
        for (Iterator it = plgs.iterator(); it.hasNext();) {
            int[] pl = (int[]) it.next();
            int s = pl[0];
            // 分割
            if ( pl.length == 3 ) {
                pl_acc.add(pl);
            } else {
                // Fan split from the first point: {0,1,2,3} becomes {0,1,2} and {0,2,3}, so n
                // points give n-2 triangles.
                for (int i = 0; i < pl.length - 2; i++) {
                    pl_acc.add(new int[] {
                            s, pl[i + 1], pl[i + 2]
                    });
                }
            }
        }

        // Replaces polygons wholesale and clears stale, so callers stop rebuilding until stale is
        // set again.
        this.polygons = (int[][]) pl_acc.toArray(new int[pl_acc.size()][]);

        this.stale = false;
        this.renderDirty = true;
        this.shapeDirty = true;

    }

}
