/*
 * Names the registration states of the product and answers questions about them. buildDescription
 * turns a state into display text made of translated strings plus termDays and termSuffix.
 */
package jp.telvifen.anime;

import a.Translator;
import jp.lanlanex.util.DebugUtil;

/**
 * 登録エディション種別
 *<br>
 *Animatorエディションの登録種別を同定・評価します。<br>
 */
public enum AppEdition{
	/** 未登録 */
	NOT_REGISTERED,
	
	/** Freeエディション */ 
	FREE_EDITION,
	
	/** Trialライセンス */
	TRIAL_EDITION,
	
	/** 製品エディション */
	STANDARD_EDITION,
	STANDARD_TERM_EDITION; //有効期限付き

	/**
	 * Fields on an enum constant are shared by every user of that constant, so setting termDays
	 * through one reference changes it everywhere.
	 */
	public long termDays=-1;
	String termSuffix="";
	
	/**
	 * Only STANDARD_EDITION returns false here, so the term edition also counts as not standard,
	 * while isStandardLicense accepts both.
	 */
	public boolean isNotStandard(){
		if(this!=STANDARD_EDITION)return true;
		return false;
	}
	
	

	public String getDescription(){
		return buildDescription();
	}

	//エディションごとの説明文
	public String buildDescription(){
		switch(this){
			case FREE_EDITION:
				return Translator.trx2(55);
			case TRIAL_EDITION:
				return String.format(Translator.trx2(56)+termSuffix,termDays);
			case STANDARD_EDITION:
				return Translator.trx2(57)+termSuffix;
			case STANDARD_TERM_EDITION:
				// Under 30 days the day count is appended. For example, termDays 12 formats the
				// text with "12" as a string, and the default of -1 also takes this branch.
				if(termDays<30){
					return Translator.trx2(57) + String.format(Translator.trx2(6)+termSuffix,termDays+"");
				}else{
					return Translator.trx2(57)+"."+termSuffix;
				}
			default:
				if(DebugUtil.isDeveloperMode()) throw new RuntimeException(Translator.tr2("CUBI-0669")+this);
		}
		return "";
	}

	public boolean isStandardLicense(){
		switch(this){
			case STANDARD_TERM_EDITION:
			case STANDARD_EDITION:
				return true;
			default:
				return false;
		}
	}

	/** 未認証かどうかを判定 */
	public boolean isUnlicensed(){
		switch(this){
			case TRIAL_EDITION:
			case STANDARD_TERM_EDITION:
			case STANDARD_EDITION:
				return false;
			default:
				return true;
		}
	}

}
