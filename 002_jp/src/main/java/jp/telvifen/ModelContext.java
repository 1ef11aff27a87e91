/*
 * Holds the runtime state of one model: a parameter table kept in parallel arrays, plus the
 * deformers and draw objects with their per-instance contexts. rebuildLists must run first to fill
 * the lists from the model data. update then copies parameter changes into change flags and runs
 * the deformers parent-first. It also interpolates and transforms each draw object and links it
 * into a chain for its draw order. draw walks those chains from the lowest order upward, so it
 * needs a prior update.
 */
package jp.telvifen;

import java.util.ArrayList;
import java.util.HashMap;

import jp.telvifen.base.AbstractDeformer;
import jp.telvifen.context.ContextHolder;
import jp.telvifen.draw.DrawContext;
import jp.telvifen.draw.DrawIndexRange;
import jp.telvifen.draw.DrawObject;
import jp.telvifen.graphics.DrawTarget;
import jp.telvifen.id.DeformerId;
import jp.telvifen.id.ModelPartId;
import jp.telvifen.id.ParamId;
import jp.telvifen.model.ModelData;
import jp.telvifen.model.ModelPart;
import jp.telvifen.param.ParamEntry;
import jp.telvifen.param.ParamSet;
import jp.telvifen.util.Logger;

public class ModelContext {
    /**
     * When true, the first exception from each phase of update is printed.
     */
    static boolean printErrors = true;
    /**
     * Set by rebuildLists and cleared at the end of each update.
     */
    boolean updated = true;
    ModelBase model;
    /**
     * Starts at -1 so the first rebuildLists brings it to 0.
     */
    int updateCount = -1;
    /**
     * Number of filled slots in the parallel parameter arrays; addParam doubles their capacity
     * when they are full.
     */
    int paramCount = 0;
    ParamId[] paramIds = new ParamId[32];
    float[] currentValues = new float[32];
    float[] lastValues = new float[32];
    float[] minValues = new float[32];
    float[] maxValues = new float[32];
    float[] defaultValues = new float[32];
    /**
     * Set when a parameter is added or its value differs from the previous update; all flags are
     * cleared at the end of update.
     */
    boolean[] changed = new boolean[32];
    ArrayList deformers = new ArrayList();
    ArrayList drawObjects = new ArrayList();
    /**
     * Only ever cleared in the shown code, and may be null.
     */
    HashMap cache;
    ArrayList parts = new ArrayList();
    ArrayList contexts = new ArrayList();
    ArrayList drawContexts = new ArrayList();
    ArrayList partStates = new ArrayList();
    /**
     * headIndex and tailIndex hold one slot per draw order, offset by DrawIndexRange.getMin(),
     * giving the first and last draw-object index in that order's chain or -1.
     */
    short[] headIndex;
    short[] tailIndex;
    /**
     * Per draw object, the index of the next object with the same draw order, or -1.
     */
    short[] nextIndex;
    /**
     * Scratch buffers that getIndices and getTempFloats return directly, so every caller shares
     * the same arrays.
     */
    short[] indices = new short[65];
    float[] tempFloats = new float[10];

    public ModelContext(ModelBase model) {
        this.model = model;
    }

    /**
     * The cache is null-checked because nothing in the shown code creates it.
     */
    private void clearLists() {
        this.deformers.clear();
        this.drawObjects.clear();
        this.parts.clear();
        if (this.cache != null) {
            this.cache.clear();
        }
        this.contexts.clear();
        this.drawContexts.clear();
        this.partStates.clear();
    }

    /**
     * Rebuilds parts, part states, draw objects and their contexts in model order, sorts deformers
     * so each follows its target, then registers the parameters the model declares.
     */
    public void rebuildLists() {
        this.updateCount++;
        // On the first call the lists are still empty, so clearing is skipped.
        if (this.parts.size() > 0) {
            clearLists();
        }
        ModelData modelData = this.model.getModelData();
        ArrayList arrayList = modelData.getParts();
        int partsCount = arrayList.size();
        // These two lists stay index-aligned so the sort below can move each deformer together
        // with its context.
        ArrayList tempDeformers = new ArrayList();
        ArrayList tempContexts = new ArrayList();
        for (int partIdx = 0; partIdx < partsCount; partIdx++) {
            ModelPart part = (ModelPart) arrayList.get(partIdx);
            this.parts.add(part);
            this.partStates.add(part.createPartState(this));
            ArrayList partDeformers = part.getDeformers();
            int deformerCount = partDeformers.size();
            for (int defIdx = 0; defIdx < deformerCount; defIdx++) {
                tempDeformers.add((AbstractDeformer) partDeformers.get(defIdx));
            }
            for (int defIdx2 = 0; defIdx2 < deformerCount; defIdx2++) {
                ContextHolder context = ((AbstractDeformer) partDeformers.get(defIdx2)).createContext(this);
                // The context records its part's index, not its deformer's position.
                context.setIndex(partIdx);
                tempContexts.add(context);
            }
            ArrayList drawObjs = part.getDrawObjects();
            int drawCount = drawObjs.size();
            for (int drawIdx = 0; drawIdx < drawCount; drawIdx++) {
                DrawObject drawObj = (DrawObject) drawObjs.get(drawIdx);
                DrawContext drawContext = drawObj.createContext(this);
                drawContext.partIndex = partIdx;
                this.drawObjects.add(drawObj);
                this.drawContexts.add(drawContext);
            }
        }
        int tempCount = tempDeformers.size();
        DeformerId rootId = DeformerId.getRootId();
        int addedFlag;
        // Repeatedly move deformers whose target is the root or already registered, so parents come first
        do {
            addedFlag = 0;
            for (int i = 0; i < tempCount; i++) {
                AbstractDeformer deformer = (AbstractDeformer) tempDeformers.get(i);
                if (deformer != null) {
                    DeformerId targetId = deformer.getTargetId();
                    // Example: B targets A and is listed before A, which targets the root; the
                    // first pass skips B, then adds A; the second adds B; the third adds nothing
                    // and ends the loop. A deformer whose target never appears is left out.
                    if (targetId == null || targetId == rootId || indexOfDeformer(targetId) >= 0) {
                        this.deformers.add(deformer);
                        this.contexts.add((ContextHolder) tempContexts.get(i));
                        // Nulling the slot marks it as consumed so later passes skip it.
                        tempDeformers.set(i, null);
                        addedFlag = 1;
                    }
                }
            }
        } while (addedFlag != 0);
        ParamSet paramSet = modelData.getParamSet();
        if (paramSet != null) {
            ArrayList paramList = paramSet.getParams();
            if (paramList != null) {
                int paramCount = paramList.size();
                for (int i = 0; i < paramCount; i++) {
                    ParamEntry entry = (ParamEntry) paramList.get(i);
                    // Parameters already registered, for example by an earlier indexOfParam, keep
                    // their current slot and range.
                    if (entry != null && !hasParam(entry.getId())) {
                        addParam(entry.getId(), entry.getDefaultValue(), entry.getMinValue(), entry.getMaxValue());
                    }
                }
            }
        }
        this.updated = true;
    }

    /**
     * Exceptions from individual deformers or draw objects are caught, so one failure does not
     * stop the rest of the pass.
     */
    public boolean update() throws Exception {
        int paramCount = this.currentValues.length;
        for (int i = 0; i < paramCount; i++) {
            // Syncing lastValues here lets deformers and draw objects query isChanged during this
            // same pass.
            if (this.currentValues[i] != this.lastValues[i]) {
                this.changed[i] = true;
                this.lastValues[i] = this.currentValues[i];
            }
        }
        boolean hasError = false;
        int deformerCount = this.deformers.size();
        int drawCount = this.drawObjects.size();
        int minPivot = DrawIndexRange.getMin();
        // Example: a minimum of 0 and a maximum of 1000 give 1001 buckets.
        int rangeSize = (DrawIndexRange.getMax() - minPivot) + 1;
        // The arrays are only grown and are otherwise reused; every slot is reset to -1 on each
        // pass.
        if (this.headIndex == null || this.headIndex.length < rangeSize) {
            this.headIndex = new short[rangeSize];
            this.tailIndex = new short[rangeSize];
        }
        for (int i = 0; i < rangeSize; i++) {
            this.headIndex[i] = -1;
            this.tailIndex[i] = -1;
        }
        if (this.nextIndex == null || this.nextIndex.length < drawCount) {
            this.nextIndex = new short[drawCount];
        }
        for (int i = 0; i < drawCount; i++) {
            this.nextIndex[i] = -1;
        }
        Exception err = null;
        // Deformers run in the parent-first order from rebuildLists; only the first exception is
        // kept.
        for (int i = 0; i < deformerCount; i++) {
            AbstractDeformer deformer = (AbstractDeformer) this.deformers.get(i);
            ContextHolder context = (ContextHolder) this.contexts.get(i);
            try {
                deformer.initContext(this, context);
                deformer.updateContext(this, context);
            } catch (Exception ex) {
                if (err == null) {
                    err = ex;
                }
            }
        }
        if (err != null && printErrors) {
            err.printStackTrace();
        }
        Exception err2 = null;
        // Chain draw objects per draw order: headIndex/tailIndex per order, nextIndex per object
        for (int i = 0; i < drawCount; i++) {
            DrawObject drawObject = (DrawObject) this.drawObjects.get(i);
            DrawContext drawContext = (DrawContext) this.drawContexts.get(i);
            try {
                drawObject.interpolate(this, drawContext);
                if (!drawContext.isSkipped()) {
                    drawObject.transform(this, drawContext);
                    // Example: draw order 500 with a minimum of 0 selects bucket 500.
                    int pivot = drawObject.getDrawOrder(this, drawContext) - minPivot;
                    try {
                        // An order outside the range throws here; the object is then left out of
                        // every chain and is not drawn.
                        short tailVal = this.tailIndex[pivot];
                        // Appending at the tail keeps each chain in ascending index order: objects
                        // 2 and 5 with the same order give head 2, next[2] = 5, tail 5.
                        if (tailVal == -1) {
                            this.headIndex[pivot] = (short) i;
                        } else {
                            this.nextIndex[tailVal] = (short) i;
                        }
                        this.tailIndex[pivot] = (short) i;
                    } catch (Exception ex2) {
                        System.out.printf("error :: %s / %s \t\t\t\t@@ModelContext\n", ex2.toString(), drawObject.getId().toString());
                        int code = drawObject.getDrawOrder(this, drawContext) - minPivot;
                    }
                }
            } catch (Exception ex3) {
                if (err2 == null) {
                    err2 = ex3;
                    ErrorState.setError(ErrorState.DRAW_ERROR);
                }
            }
        }
        if (err2 != null && printErrors) {
            err2.printStackTrace();
        }
        // Clearing after all objects have run keeps the flags valid for the whole pass.
        for (int i = this.changed.length - 1; i >= 0; i--) {
            this.changed[i] = false;
        }
        this.updated = false;
        return hasError;
    }

    /**
     * Buckets are walked from the lowest draw order up, and each chain in index order; hidden
     * objects are skipped but the walk continues.
     */
    public void draw(DrawTarget target) {
        if (this.headIndex == null) {
            Logger.log("model.draw() 前に model.update() が呼ばれていない可能性があります");
            return;
        }
        int totalRanges = this.headIndex.length;
        target.setup();
        for (int rangeIdx = 0; rangeIdx < totalRanges; rangeIdx++) {
            short currentPos = this.headIndex[rangeIdx];
            if (currentPos != -1) {
                while (true) {
                    DrawObject drawObject = (DrawObject) this.drawObjects.get(currentPos);
                    DrawContext drawContext = (DrawContext) this.drawContexts.get(currentPos);
                    if (drawContext.isVisible()) {
                        int partIdx = drawContext.partIndex;
                        // Part opacity is copied in on every draw, so setPartOpacity takes effect
                        // on the next frame without an update.
                        drawContext.partOpacity = ((PartState) this.partStates.get(partIdx)).getOpacity();
                        drawObject.draw(target, this, drawContext);
                    }
                    short nextPos = this.nextIndex[currentPos];
                    // Chains only ever ascend, so -1 or a non-increasing index ends the walk.
                    if (nextPos <= currentPos || nextPos == -1) {
                        break;
                    }
                    currentPos = nextPos;
                }
            }
        }
    }

    /**
     * Searches from the end by identity; an unknown id is registered with value 0 and range
     * ±1,000,000, so a valid index is always returned.
     */
    public int indexOfParam(ParamId id) {
        for (int i = this.paramIds.length - 1; i >= 0; i--) {
            if (this.paramIds[i] == id) {
                return i;
            }
        }
        return addParam(id, 0.0f, -1000000.0f, 1000000.0f);
    }

    private boolean hasParam(ParamId id) {
        for (int i = this.paramCount - 1; i >= 0; i--) {
            if (this.paramIds[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by owner id identity and returns a position in the sorted deformer list, or -1.
     */
    public int indexOfDeformer(DeformerId id) {
        for (int i = this.deformers.size() - 1; i >= 0; i--) {
            if (this.deformers.get(i) != null && ((AbstractDeformer) this.deformers.get(i)).getOwnerId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * newSize must be at least the old length, or arraycopy fails.
     */
    float[] resizeArray(float[] oldArr, int newSize) {
        float[] newArr = new float[newSize];
        System.arraycopy(oldArr, 0, newArr, 0, oldArr.length);
        return newArr;
    }

    /**
     * Example: adding a 33rd parameter grows every array from 32 to 64 before the new slot is
     * written.
     */
    public int addParam(ParamId id, float value, float min, float max) {
        if (this.paramCount >= this.paramIds.length) {
            int currentLen = this.paramIds.length;
            ParamId[] newIds = new ParamId[currentLen * 2];
            System.arraycopy(this.paramIds, 0, newIds, 0, currentLen);
            this.paramIds = newIds;
            this.currentValues = resizeArray(this.currentValues, currentLen * 2);
            this.lastValues = resizeArray(this.lastValues, currentLen * 2);
            this.minValues = resizeArray(this.minValues, currentLen * 2);
            this.maxValues = resizeArray(this.maxValues, currentLen * 2);
            boolean[] newChanged = new boolean[currentLen * 2];
            System.arraycopy(this.changed, 0, newChanged, 0, currentLen);
            this.changed = newChanged;
        }
        this.paramIds[this.paramCount] = id;
        this.currentValues[this.paramCount] = value;
        this.lastValues[this.paramCount] = value;
        this.minValues[this.paramCount] = min;
        this.maxValues[this.paramCount] = max;
        // lastValues equals the value, so the flag is set explicitly to make the first update
        // treat the parameter as changed.
        this.changed[this.paramCount] = true;
        int assignedIdx = this.paramCount;
        this.paramCount++;
        return assignedIdx;
    }

    /**
     * NaN becomes 0 before clamping; with a range of 0.5 to 1 it ends as 0.5. The value takes
     * effect at the next update.
     */
    public void setValue(int idx, float val) {
        if (Float.isNaN(val)) {
            val = 0.0f;
        }
        if (val < this.minValues[idx]) {
            val = this.minValues[idx];
        }
        if (val > this.maxValues[idx]) {
            val = this.maxValues[idx];
        }
        this.currentValues[idx] = val;
    }

    public int getUpdateCount() {
        return this.updateCount;
    }

    public boolean getUpdated() {
        return this.updated;
    }

    public boolean isChanged(int paramIdx) {
        return this.changed[paramIdx];
    }

    public short[] getIndices() {
        return this.indices;
    }

    public float[] getTempFloats() {
        return this.tempFloats;
    }

    /**
     * The index is a position in the sorted order built by rebuildLists, not the model's part
     * order.
     */
    public AbstractDeformer getDeformer(int id) {
        return (AbstractDeformer) this.deformers.get(id);
    }

    public float getValue(int paramIdx) {
        return this.currentValues[paramIdx];
    }

    public void setPartOpacity(int partIdx, float val) {
        ((PartState) this.partStates.get(partIdx)).setOpacity(val);
    }

    /**
     * Compares ids by identity and returns -1 when no part matches.
     */
    public int indexOfModelPart(ModelPartId id) {
        for (int i = this.parts.size() - 1; i >= 0; i--) {
            if (this.parts.get(i) != null && ((ModelPart) this.parts.get(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index is aligned with the sorted deformer list.
     */
    public ContextHolder getContext(int idx) {
        return (ContextHolder) this.contexts.get(idx);
    }
}
