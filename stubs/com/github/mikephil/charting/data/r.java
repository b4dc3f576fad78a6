// Stand-in for MPAndroidChart (not served): PieData under its obfuscated name.
package com.github.mikephil.charting.data;

public class r extends PieData {
}
