/*
 * An Iterable of Integer whose iterator is always empty, so loops over it run zero times.
 */
package app.api.json;

import java.util.Collections;
import java.util.Iterator;

class IntIterable implements Iterable<Integer> {

	// Yields no values.
	@Override
	public Iterator<Integer> iterator() {
		return Collections.<Integer>emptyList().iterator();
	}
}
