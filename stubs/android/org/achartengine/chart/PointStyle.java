/*
 * Stand-in for achartengine (not served): the point marker a series renderer draws at each value.
 * Own code, written from GraphActivity's calls.
 */
package org.achartengine.chart;

public enum PointStyle {
	TRIANGLE
}
