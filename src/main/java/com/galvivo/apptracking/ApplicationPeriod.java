package com.galvivo.apptracking;

import com.galvivo.logging2.TimeFormat;

import java.util.Date;

/**
 * One foreground span of an app in epoch milliseconds; end of 0 means still open.
 */
final class ApplicationPeriod {
	public long end;
	public long start;
	public String packageName;

	/**
	 * end starts at 0, so a new period is open.
	 */
	public ApplicationPeriod(long start, String packageName) {
		this.start = start;
		this.packageName = packageName;
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder("ApplicationPeriod{start=");
		stringBuilder.append(TimeFormat.format(new Date(start)));
		stringBuilder.append(", end=");
		stringBuilder.append(TimeFormat.format(new Date(end)));
		stringBuilder.append(", applicationPackage='");
		stringBuilder.append(packageName);
		stringBuilder.append('\'');
		stringBuilder.append('}');
		return stringBuilder.toString();
	}
}
