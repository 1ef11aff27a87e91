/*
 * Three location states recorded for a sample in MorphSample.location.
 */
package jp.lanlanex.design.morph.simple;

enum PointLocation
{
    INSIDE, SINGLE, OUTSIDE_SIMPLE;
}
