package jp.lanlanex.movie.ui.param;

import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.movie.effect.attr.MvAttrF;

/**
 * トラックのパラメータI/O
 */
public interface ParamSource {
  /** パラメータグループの一覧を返す */
  public ParamGroup[] getGroups();
  
  /** 値設定可能なアイテムの一覧を返す */
  public ParamChoice[]  getOptions();
  
  /** 対象パラメータを返す */
  public MvAttrF      attrFor(Param param);
}
