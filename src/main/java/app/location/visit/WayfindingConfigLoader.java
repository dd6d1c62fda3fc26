/*
 * Downloads a location's wayfinding config page by page and hands each page to a subclass. Unless
 * isConfigUpToDate is true, postTask starts the chain: beacons (stage 1), floors (2), zones (5),
 * nodes (3) and paths (4). Each stage pages until the Pagination reports no more, then resets it
 * for the next stage. A failed request stops the chain but still runs the callback on a new
 * thread. After the last page of paths, onLoadComplete runs and the callback starts on a new
 * thread, both only when a callback was given.
 */
package app.location.visit;

import android.content.Context;

import app.api.endpoints.LocationApi;
import app.api.endpoints.WayfindingApi;
import app.api.json.Pagination;
import app.beacon2.BeaconHandler;
import app.beacon2.BeaconLoader;
import app.config.ConfigLoader;
import app.edge.EdgeHandler;
import app.edge.EdgeLoader;
import app.floor.FloorHandler;
import app.floor.FloorLoader;
import app.location.detail.LocationDetail;
import app.node.NodeHandler;
import app.node.NodeLoader;
import app.zone.ZoneHandler;
import app.zone.ZoneLoader;
import dropin.sdk.DebugLog;

public abstract class WayfindingConfigLoader extends ConfigLoader {

	/**
	 * Holds the location ID when built from a LocationDetail, and is sent as the key of every
	 * request.
	 */
	protected final int configType; 

	protected WayfindingConfigLoader(int configType, Context context) {
		super(context);
		this.configType = configType;
	}

	protected WayfindingConfigLoader(LocationDetail location, Context context) {
		this(location.getId(), context);
	}

	/**
	 * The callback runs on a new thread even on failure, and pages already applied are kept.
	 */
	private void reportLoadError(final Runnable callback) {
		DebugLog.error("EEEEERRRRROOOOORRRR LOADING CONFIG!!!");
		if (callback != null) {
			new Thread(callback).start();
		}
	}

	// Pages through beacons, floors, zones, nodes and paths in turn
	private void loadStage1(final Pagination pagination, final Runnable callback) {
		WayfindingApi.getBeacons(configType, pagination, new BeaconHandler() {
			@Override
			public void onRecord(boolean success, int statusCode, String result, String reason, BeaconLoader loader) {
				if (!success) {
					reportLoadError(callback);
					return;
				}
				applyStage1(loader);
				// The same Pagination object is passed to every page request of a stage; hasMore
				// decides whether another page is requested.
				if (pagination.hasMore()) {
					loadStage1(pagination, callback);
				} else {
					// Reset so the next stage starts from its first page.
					pagination.reset();
					loadStage2(pagination, callback);
				}
			}
		});
	}

	private void loadStage2(final Pagination pagination, final Runnable callback) {
		WayfindingApi.getFloors(configType, pagination, new FloorHandler() {
			@Override
			public void onRecord(boolean success, int statusCode, String result, String reason, FloorLoader loader) {
				if (!success) {
					reportLoadError(callback);
					return;
				}
				applyStage2(loader);
				if (pagination.hasMore()) {
					loadStage2(pagination, callback);
				} else {
					pagination.reset();
					// Zones load after floors and before nodes, so every zone page is applied
					// before applyStage3 runs.
					loadStage5(pagination, callback);
				}
			}
		});
	}

	private void loadStage3(final Pagination pagination, final Runnable callback) {
		WayfindingApi.getNodes(configType, pagination, new NodeHandler() {
			@Override
			public void onRecord(boolean success, int statusCode, String result, String reason, NodeLoader loader) {
				if (!success) {
					reportLoadError(callback);
					return;
				}
				applyStage3(loader);
				if (pagination.hasMore()) {
					loadStage3(pagination, callback);
				} else {
					pagination.reset();
					loadStage4(pagination, callback);
				}
			}
		});
	}

	private void loadStage4(final Pagination pagination, final Runnable callback) {
		WayfindingApi.getPaths(configType, pagination, new EdgeHandler() {
			@Override
			public void onRecord(boolean success, int statusCode, String result, String reason, EdgeLoader loader) {
				if (!success) {
					reportLoadError(callback);
					return;
				}
				applyStage4(loader);
				if (pagination.hasMore()) {
					loadStage4(pagination, callback);
				} else {
					// onLoadComplete runs only when a callback was given; a download without a
					// callback applies every page but never calls it.
					if (callback != null) {
						onLoadComplete();
						new Thread(callback).start();
					}
				}
			}
		});
	}

	private void loadStage5(final Pagination pagination, final Runnable callback) {
		LocationApi.getZones(configType, pagination, new ZoneHandler() {
			@Override
			public void onRecord(boolean success, int statusCode, String result, String reason, ZoneLoader loader) {
				if (!success) {
					reportLoadError(callback);
					return;
				}
				applyStage5(loader);
				if (pagination.hasMore()) {
					loadStage5(pagination, callback);
				} else {
					pagination.reset();
					loadStage3(pagination, callback);
				}
			}
		});
	}

	public abstract boolean hasEntryZones();

	public abstract boolean hasExitZones();

	public abstract boolean isConfigUpToDate();

	protected abstract void applyStage1(BeaconLoader loader);

	protected abstract void applyStage2(FloorLoader loader);

	protected abstract void applyStage3(NodeLoader loader);

	protected abstract void applyStage4(EdgeLoader loader);

	protected abstract void applyStage5(ZoneLoader loader);

	protected abstract void onLoadComplete();

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	protected void postTask(Runnable callback) {
		// An up-to-date config skips the download and runs the callback on a new thread at once.
		if (isConfigUpToDate()) {
			DebugLog.debug("Config is up to date, skipping download");
			new Thread(callback).start();
		} else {
			downloadConfig(callback);
		}
	}

	public void downloadConfig(Runnable callback) {
		// Each download starts at stage 1 with a fresh Pagination.
		loadStage1(new Pagination(), callback);
	}
}
