/*
 * Precomputes the cosine and sine of evenly spaced angles around a circle, then uses them to lay
 * out a ring of line segments, and separately builds a linear color gradient. createSegments
 * indexes those tables, so its segmentCount must not exceed the count given to the constructor.
 */
package com.umeng.socialize.view.a.a;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class SegmentGeometry {

	private double[] cosines;	// 余弦表
	private double[] sines;	// 正弦表
	
	public SegmentGeometry(int segmentCount) {
		cosines = new double[segmentCount];
		sines = new double[segmentCount];
		double step = 2 * Math.PI / segmentCount;
		for( int i=0; i < segmentCount; i++ ) {
			cosines[i] = Math.cos( step * i );
			sines[i] = Math.sin( step * i );
		}
	}

	// 生成围成一圈的线段
	public List<Segment> createSegments( int outerSize, int outerHoleSize, int innerHoleSize, 
	int segmentCount, int containerWidth ) {
		List<Segment> segments = new ArrayList<Segment>(segmentCount);
		double yOff = outerSize / 2.0;
		double xOff = containerWidth / 2.0;
		// A size of 100 with an outer hole of 20 and an inner hole of 50 gives radii of 40 and 25.
		double outerRadius = ( outerSize - outerHoleSize ) / 2.0;
		double innerRadius = innerHoleSize / 2.0;
		for( int i=0; i < segmentCount; i++ ) {
			double outerX = cosines[i] * outerRadius;
			double outerY = sines[i] * outerRadius;
			double innerX = cosines[i] * innerRadius;
			double innerY = sines[i] * innerRadius;
			// x is mirrored, so segment 0 sits left of the center, and higher i moves down through
			// the bottom because screen y grows downward.
			segments.add( new Segment( (int)(xOff - outerX), (int)(yOff + outerY), (int)(xOff - innerX), (int)(yOff + innerY) ) );
		}
		return segments;
	}
	
	// 生成两种颜色之间的渐变色
	public int[] createColors( int fromColor, int toColor, int steps, int alpha ) {
		int[] colors = new int[steps];
		int fr = Color.red(fromColor);
		int fg = Color.green(fromColor);
		int fb = Color.blue(fromColor);
		int tr = Color.red(toColor);
		int tg = Color.green(toColor);
		int tb = Color.blue(toColor);
		// Each channel steps by (to - from) / (steps - 1). Red going from 255 to 0 over 5 steps
		// moves by -63.75, and the int cast truncates, so step 1 gives 191.
		double rs = (tr - fr) / (double)(steps - 1);
		double gs = (tg - fg) / (double)(steps - 1);
		double bs = (tb - fb) / (double)(steps - 1);
		for( int i=0; i < steps; i++ ) {
			colors[i] = Color.argb(alpha, (int)(fr + i * rs), (int)(fg + i * gs), (int)(fb + i * bs) ) ;
		}
		return colors;
	}
	
}
