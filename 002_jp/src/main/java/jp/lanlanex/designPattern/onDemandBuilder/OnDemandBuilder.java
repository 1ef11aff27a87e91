/*
 * Resolves requested ids into parts by running registered Creators in dependency order. Callers
 * register creators with addCreator, may seed parts with addPart, name wanted ids with require or
 * requireAll, then call build and read results with getPart. resolve repeats passes over shared
 * lists: required ids pull their creators into pending, a pending creator runs once every id from
 * its getOutputIds has a part (missing ones are required in turn), and required ids that now have
 * a part or were excluded are dropped. build returns true only when required ends empty.
 */
package jp.lanlanex.designPattern.onDemandBuilder;

import a.CoreStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.ListUtil;
import jp.lanlanex.util.PerfTimer;

/**
 * 簡単な Building ルールの定義をデータの要求の指定からその定義されたルールに
 * 基づいて解析する。
 * <p>
 * 解析の基本構造を次のようになっている。
 * <li>）必要データのリストを構築する。
 * <li>）予め用意されているデータを入れる。
 * <li>）build するを呼んで、リストが空になれば成功。残っていれば失敗。
 * <li>）結果を要求されているデータを getPart から取得する。
 * <li>）さらにデータを追加要求する場合は 、2 に戻る。
 * <li>2回目以降は、すでに作成されたデータは build 時に要求リストから外されるので、
 * 作成は実行されない。
 * <p>
 * ルールの仕様
 * <li>）Creator は登録された id の要求に対して、 Part の集合を一括して作成する。
 * <li>）各 id に対して、 一意な Creator の定義をもつこと。
 * <p>
 * 
 * @see requireAll
 * @see getPart
 * @see addCreator
 * @see addPart
 * 
 * 
 */
public class OnDemandBuilder {

    /**
     * When true, the static block, resolve and addParts print the requested ids, the registered
     * creators and each pass's state, and addParts also rejects an id that already has a part.
     */
    private static boolean debug = false;
    /**
     * Shared by all builders; when true, a ValueException caught in resolve has its stack trace
     * printed before its values are excluded.
     */
    public static boolean printTrace = false;

    /** for profiling */
    boolean timing = false;

    static {
        if (debug) {
            System.out.println(" < DEBUG : jp.lanlanex.face.partsDef.dict.OnDemandBuilder > ");
        }
    }

    /**
     * Static, so the cannot-build report in resolve is printed at most once per JVM across every
     * builder instance; resolve sets it to false after the first report.
     */
    static boolean errorReported = true;

    /**
     * 除外されたデータのリスト
     * 
     */
    ArrayList excluded = new ArrayList();

    /**
     * 生成されたデータのリスト
     * 
     */
    HashMap parts = new HashMap();

    /**
     * 必要なデータリスト
     * 
     */
    ArrayList required = new ArrayList();

    /**
     * 生成クラスのリスト
     */
    HashMap creators = new HashMap();

    /**
     * 処理待ちの Creator のリスト
     * 
     */
    ArrayList pending = new ArrayList();

    /**
     * Build 時に利用されるデータの格納地
     * 
     */
    HashMap data = new HashMap();

    // ==================================== APIs ==================================

    /*
     * 要求データの登録
     */
    public void requireAll(Object[] ids) {
        for (int i = 0; i < ids.length; i++) {
            require(ids[i]);
        }
    }

    public void require(Object id) {
        // The contains check keeps each id in required once; resolve uses this list both as its
        // work list and as the set of ids still missing when it ends.
        if (!required.contains(id)) {
            required.add(id); // 必要とするデータのリストを加える
        }
    }

    /**
     * いま定義されている要求リストを返す。
     * 
     */
    public ArrayList getRequired() {
        // The live list is returned, so changes made through it alter what the next build asks
        // for.
        return required;
    }

    // ユーザーのためのデータ
    // このクラス自身は使わない
    public Object getData(Object key) {
        // resolve never reads this map; it reaches creators only because create receives the
        // builder itself, so a Creator can call getData for shared inputs.
        return data.get(key);
    }

    public void putData(Object key, Object obj) {
        data.put(key, obj);
    }

    /**
     * リクエストされたデータを生成する。
     * 
     * @return すべて生成できれば true
     */
    public boolean build() {
        try {

            // resolve is bracketed by PerfTimer calls under the same label; if a BuildException
            // escapes, the elapsed time is not printed.
            if (timing) {
                PerfTimer.start("on demand build time");
            }

            boolean buildResult = resolve();

            if (timing) {
                PerfTimer.printElapsed("on demand build time");
            }

            return buildResult;
        } catch (BuildException e) {
            // A BuildException from any Creator.create ends the whole build here and is reported
            // as false, while parts added by earlier creators stay in parts.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 現在、 要求されているデータを登録された Creator で生成する。
     * 
     * @return 要求がすべて満たされれば true , 残っていれば false
     * @throws BuildException
     */
    private boolean resolve() throws BuildException {
        int loopCount = 0;
        if (debug) {
            System.out.println("===========================================");
            System.out.print(CoreStrings.lookup("CORE-0059"));
            for (Iterator iter = required.iterator(); iter.hasNext();) {
                System.out.print("  " + iter.next());

            }
            System.out.println("");
            System.out.println(CoreStrings.lookup("CORE-0060"));
            for (Iterator iter = creators.values().iterator(); iter.hasNext();) {
                Creator c = (Creator) iter.next();
                System.out.println("  "
                        + PathTemplate.join(c.getInputIds(), " , ") + CoreStrings.lookup("CORE-0061")
                        + PathTemplate.join(c.getOutputIds(), " , "));
            }
            System.out.println("");
            System.out.println("===========================================");
        }

        // 作成が終るまですすめる
        /*
         * ====================================================================
         * main loop
         * ====================================================================
         */
        boolean loopContinue = true;
        // Each pass resets loopContinue and only a change makes another pass: a creator newly
        // moved to pending, or one that ran or was excluded. A pass that changes nothing ends the
        // loop with whatever is still required.
        while (loopContinue) {
            if (debug) {
                System.out.println("======= LOOP " + (loopCount++) + " =======");
                System.out.print("need id : ");
                for (Iterator iter = required.iterator(); iter.hasNext();) {
                    System.out.print("  " + iter.next());

                }
                System.out.println("\n\nwaiting creator : ");
                for (Iterator iter = pending.iterator(); iter.hasNext();) {
                    Creator cr0 = (Creator) iter.next();
                    System.out.println("  "
                            + PathTemplate.join(cr0.getInputIds(), " , ")
                            + CoreStrings.lookup("CORE-0062") + PathTemplate.join(cr0.getOutputIds(), " , "));
                }
                System.out.print("\ncreated data id : ");
                for (Iterator iter = parts.keySet().iterator(); iter.hasNext();) {
                    System.out.print("  " + iter.next());
                }
                System.out.println("\n");
            }
            loopContinue = false;

            // 1) 要求をもっているCreatorを pending に移動
            for (Iterator iter = required.iterator(); iter.hasNext();) {
                Object reqObj = iter.next();
                // 作成を要求するデータに対して Creator があるかを調べ、
                // pending に 次のループで処理する。
                Creator ccr = (Creator) creators.get(reqObj);
                // An id with no registered creator never moves; unless a part for it was added
                // beforehand, it stays in required and resolve returns false.
                if (ccr != null) {
                    // A creator registered for several ids is queued once, even when several of
                    // those ids are required.
                    if (!pending.contains(ccr)) {
                        pending.add(ccr);
                        loopContinue = true;
                    }
                }
            }

            // 2) pending な Creator のうち、
            // 必要なデータがすべて parts にあるものを実行する。
            for (Iterator iter = pending.iterator(); iter.hasNext();) {
                Creator creator = (Creator) iter.next();

                // The ids from getOutputIds must already exist before create, so here they are
                // prerequisites, not products.
                Object outs[] = creator.getOutputIds();

                // 入力データがすべて利用可能かチェック
                boolean allInPut = true;

                for (int i = 0; i < outs.length; i++) {
                    Object partResult = parts.get(outs[i]);
                    if (partResult == null) { // not found
                        // Example: a pending creator lists "eye" in getOutputIds and no eye part
                        // exists yet; "eye" is appended to required here and the next pass's first
                        // step moves the eye creator into pending. Appending does not disturb this
                        // loop, which iterates pending.
                        allInPut = false; // 今回はだめ
                        // 足りないデータを要求リストに追加する
                        require(outs[i]);
                    }
                }

                if (allInPut) {
                    try {
                        // いまなら追加できる。
                        Identified out[] = creator.create(this);
                        // Each returned part is stored under its own getId, and later creators in
                        // this same pass can already find it.
                        addParts(out);
                        loopContinue = true;

                        // pending から削除
                        iter.remove(); // 終ったものは消す

                    } catch (ValueException iex) {

                        // The exception's values go to excluded and the creator leaves pending
                        // without output, so a required id among those values is dropped in step 3
                        // instead of failing the build.
                        if (printTrace) iex.printStackTrace();

                        // 値の制限にかかったものは
                        // この時点で外す。
                        addExcluded(iex.getValues());

                        // pending から削除
                        iter.remove(); // 終ったものは消す

                        // loopを続ける
                        loopContinue = true;
                    }

                }
            }

            // 3 )
            for (Iterator iter = required.iterator(); iter.hasNext();) {
                Object reqObj = iter.next();
                // Runs after step 2 so parts made in this pass leave required at once; ids neither
                // made nor excluded stay for the next pass.
                if (parts.get(reqObj) != null) {
                    iter.remove(); // 要求リストから消す
                } else if (excluded.contains(reqObj)) {
                    iter.remove(); // 要求リストから消す
                }
            }

        }

        // A non-empty list means some id had no creator, or its creator never got all its
        // prerequisites.
        if (required.size() > 0) {
            if (errorReported) {
                System.err.println("----- cannot build !! -----");
                for (Iterator iter = required.iterator(); iter.hasNext();) {
                    System.err.print("  " + iter.next());
                }
                System.err.println("\n--------------------------- ");
                System.err.println(CoreStrings.lookup("CORE-0063"));

                errorReported = false;
            }
            return false;
        } else {
            return true;
        }
    }

    // ========================= PARTS アクセス API
    // ==========================

    /**
     * Part の追加
     * 
     * @param part
     */
    public void addPart(Identified part) {
        // Replaces any part already stored under the same id; parts added before build count as
        // already available to resolve.
        parts.put(part.getId(), part);
    }

    public void addParts(Identified outputs[]) {
        for (int i = 0; i < outputs.length; i++) {
            // Only in debug mode is a second part for an id an error; otherwise the later part
            // replaces the earlier one.
            if (debug && parts.get(outputs[i].getId()) != null) {
                System.err.println("" + parts);
                throw new RuntimeException(CoreStrings.lookup("CORE-0064") + outputs[i].getId());
            }
            parts.put(outputs[i].getId(), outputs[i]);
        }
    }

    public void addExcluded(Object ids[]) {
        // Step 3 of resolve removes excluded ids from required, so their absence does not make
        // build fail.
        ListUtil.addAll(excluded, ids);
    }

    /**
     * 生成したPartをすべて返す。
     * 
     */
    public Identified[] getParts() {
        Identified[] clist = new Identified[0];
        // The empty array only fixes the element type; toArray allocates a correctly sized array,
        // ordered by HashMap iteration, not creation order.
        return (Identified[]) parts.values().toArray(clist);
    }

    /**
     * 生成データから指定の id のPartを取り出す。
     * 
     * @param id
     * @return id をもったデータがなければ nullを返す
     */
    public Identified getPart(Object id) {
        return (Identified) parts.get(id);
    }

    /**
     * 作成クラスを登録する。
     * 
     * @param creator
     */
    public void addCreator(Creator creator) {

        Object[] inputIds = creator.getInputIds();
        // すべての id に対して Creator を登録する。
        for (int i = 0; i < inputIds.length; i++) {
            // A later creator listing the same id replaces the earlier mapping, so the last one
            // added wins.
            creators.put(inputIds[i], creator);
        }
    }

    /**
     * 作成クラスを登録する。
     * 
     * @param creatorArray
     */
    public void addCreators(Creator[] creatorArray) {
        for (int i = 0; i < creatorArray.length; i++) {
            addCreator(creatorArray[i]);
        }
    }

}
