package com.priratec.mimsconsult.utils;

public abstract class ReflectiveToString {

	@Override
	public String toString() {
		// Every subclass takes its string form from DataUtils.describe, which receives this instance.
		return DataUtils.describe(this);
	}
}
