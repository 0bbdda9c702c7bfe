package com.google.tagmanager.a.a;

import android.support.constraint.a$1;

public abstract class b_2 {

	@Override
	public String toString() {
		// Every subclass takes its string form from a$1.a, which receives this instance.
		return a$1.a(this);
	}
}
