package com.pelvalia.data.message;

import java.util.Comparator;

/**
 * Comparator for {@link Message} instances.
 * Provides ordering by creation time, newest first.
 */
final class MessageComparator implements Comparator {
	public final int compareTime(Message o1, Message o2) {
		int result;

		// Compares instead of subtracting, since the difference of two long timestamps may not fit
		// in an int.
		if (o2.createdAt == o1.createdAt) {
			result = 0;
		} else if (o1.createdAt > o2.createdAt) {
			result = -1;
		} else {
			result = 1;
		}

		return result;
	}
	
	@Override
	public final int compare(Object first, Object second) {
		// Anything that is not a Message throws ClassCastException.
		return compareTime((Message)first, (Message)second);
	}
}
