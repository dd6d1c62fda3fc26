/*
 * Tracks offset-based paging for list requests. It turns the current window into offset and limit
 * parameters, and it advances the window from each response's count and rows.
 */
package app.api.json;

import app.net.ApiClientBuilder;

public class Pagination {

	public static final Pagination EMPTY = new Pagination();

	private int count;
	private int page;
	private int offset;
	private int limit;
	private boolean more;

	public Pagination() {
		// The default page size comes from ApiClientBuilder.maxRequests.
		this(0, ApiClientBuilder.maxRequests);
	}

	public Pagination(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
		this.more = true;
		this.page = 0;
	}

	public RequestParams toParams() {
		if (this == EMPTY) {
			return new RequestParams();
		}
		RequestParams params = new RequestParams();
		params.add("offset", offset);
		params.addIf(limit > 0, "limit", limit);
		return params;
	}

	public void update(boolean isOK, int page, JsonObjectWrapper json) {
		// Responses tagged with a page other than the current one are ignored, so a stale response
		// cannot move the offset.
		if (page != this.page) {
			return;
		}
		if (isOK) {
			count = json.getInt("count");
			// For example, with offset 0, limit 20 and count 45: 45 > 20 gives offset 20, then 45
			// > 40 gives offset 40, then 45 > 60 is false, so more becomes false and the offset
			// stays at 40.
			more = (count > offset + limit) && json.getArray("rows").size() != 0;
			if (more) {
				offset += limit;
			}
		}
	}

	public boolean hasMore() {
		return more;
	}

	public int nextPage() {
		// Pre-increment, so the first call returns 1. Responses must be tagged with this returned
		// value.
		return ++page;
	}

	/**
	 * The page counter is not reset here.
	 */
	public void reset() {
		this.offset = 0;
		this.more = true;
	}

	@Override
	public String toString() {
		return "Pagination: offset" + offset + " limit" + limit + " count " + count + " more? " + more;
	}
}
