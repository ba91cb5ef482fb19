/*
 * Marker type, with no methods, for anything a segment can span.
 */
package com.mia.trans.trace;

public interface SegmentPart
{
}
