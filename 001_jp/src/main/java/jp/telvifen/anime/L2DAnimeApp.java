/*
 * Entry point that only delegates to CubismAnimeApp.main with the same arguments.
 */
package jp.telvifen.anime;

/**
 *
 * エントリーポイント
 */
public class L2DAnimeApp
{
    public static void main( String[] args )
    {   CubismAnimeApp.main(args); }
}
