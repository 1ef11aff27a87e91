/*
 * Package-private set of system language values, visible only inside this package.
 */
package jp.lanlanex.util;

/**
 * システム設定の言語
 */
enum Language {
  JA,
  EN,
  NOT_INIT
}
