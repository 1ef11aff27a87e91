/*
 * Serializable holder for a model object plus a list of parameter ids and a list of parameter
 * values. All three fields are null until read fills them from a ReadStream.
 */
package jp.telvifen.data;

import java.util.ArrayList;

import jp.telvifen.io.ReadStream;
import jp.telvifen.io.ISerializable;

public class ModelData implements ISerializable {
    jp.telvifen.model.ModelData model;
    ArrayList paramIds;
    ArrayList paramValues;

    /**
     * Static count of constructions across all instances. It is never decremented.
     */
    static int instanceCount = 0;



//--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------

/**
* モデルデータのコンストラクタです。
*/
public ModelData(){
    model = null;
    paramIds = null;
    paramValues = null;
    // Incremented without synchronization.
    instanceCount++;
}

//--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------+--------------

@Override
public void read( ReadStream is ) throws Exception {
    // Reads the model first, then the values list, then the ids list. This order must match the
    // stream layout.
    model  = (jp.telvifen.model.ModelData)is.readObject() ;
    paramValues = (ArrayList)is.readObject() ;
    paramIds    = (ArrayList)is.readObject() ;
}

}
