/*
 * Background task that fetches pages from its PagedLoader until pageCount pages have been fetched,
 * a page fails, or no more pages remain. Each page except the last goes to publishProgress, and
 * the last is returned. Both paths reach owner.callback only if the task was not cancelled. Each
 * page's offset is set to owner.requestCount minus one, which LayerController.applyResult reads
 * through getOffset.
 */
package com.pelvalia.loader;

class PageLoadTask extends LoadTask {
	
	final PagedLoader owner;
	private int pageIndex;
	private final int pageCount;
	
	public PageLoadTask(PagedLoader owner, int pageCount) {
		super(owner);
		this.owner = owner;
		this.pageCount = pageCount;
	}

	@Override
	protected ApiResponse loadInBackground(Void[] params) {
		return loadPages(params);
	}

	protected void deliverPage(PageResponse result) {
		if (!isCancelled() && result != null) {
			owner.callback.onResult(result);
		}
	}
	
	@Override
	protected void deliverResult(ApiResponse result) {
		deliverPage((PageResponse)result);
	}

	protected void deliverPages(PageResponse... result) {
		if (!isCancelled()) {
			owner.callback.onResult(result[0]);
		}
	}

	protected PageResponse loadPages(Void... params) {
		PageResponse response = owner.fetchPage();
		// A null first page ends the load with a null result, which deliverPage skips.
		if (response == null) {
			return null;
		}
		response.offset = owner.requestCount - 1;
		pageIndex++;
		// For example, with pageCount 3, at most three pages are fetched.
		while (pageIndex < pageCount && response.isSuccess() && response.hasMorePages()) {
			publishProgress(response);
			response = owner.fetchPage();
			response.offset = owner.requestCount - 1;
			pageIndex++;
		}
		return response;
	}

	@Override
	protected ApiResponse doInBackground(Void... params) {
		return loadPages(params);
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		deliverPage((PageResponse)result);
	}

	@Override
	protected void onProgressUpdate(ApiResponse... values) {
		deliverPages((PageResponse) values[0]);
	}
	
}
