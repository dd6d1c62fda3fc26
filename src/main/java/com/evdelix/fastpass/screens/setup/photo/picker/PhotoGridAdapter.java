/*
 * Feeds the photo picker grid from the PhotoLoader that the host supplies. The adapter registers
 * itself as the loader's listener. It redraws the whole grid on every update and shows an error
 * status message when loading fails. Tapping a cell decodes that photo's bitmap on a background
 * thread and passes it to the host's onThumbnailLoaded on the main thread.
 */
package com.evdelix.fastpass.screens.setup.photo.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.Photo;
import app.camera.PhotoLoader;
import app.core.task.MainThread;
import app.core.recycler.ViewHolderWrapper;

import com.evdelix.fastpass.components.status.StatusMessage;

class PhotoGridAdapter extends RecyclerView.Adapter implements PhotoLoader.Listener {

	private final PhotoLoader photos;
	final private AdapterHost host;
	private final Context context;

	PhotoGridAdapter(Context context, AdapterHost host) {
		// Stable ids come from each photo's getId, so RecyclerView keeps cells matched to their
		// photos across notifyDataSetChanged.
		setHasStableIds(true);
		this.context = context;
		this.host = host;
		photos = host.getPhotos();
		photos.setListener(this);
	}

	private void loadThumbnail(int index) {

		final Photo photo = photos.getPhoto(index);

		// Decode the bitmap off the main thread, then deliver it on the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {

				final Bitmap bitmap = photo.loadBitmap();

				MainThread.post(new Runnable() {
					@Override
					public void run() {
						if (host != null) {
							host.onThumbnailLoaded(bitmap);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onUpdate() {
		notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {

		StatusMessage message = new StatusMessage();
		message.useErrorDefaults();
		message.setMessage(error);
		// The context must be an Activity, because the message is shown on it.
		message.show((Activity) context);
	}

	@Override
	public int getItemCount() {
		return photos.getCount();
	}

	@Override
	public long getItemId(int position) {
		return photos.getPhoto(position).getId();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PhotoCellView cellView = (PhotoCellView) ViewHolderWrapper.getWrappedView(holder);
		Photo photo = photos.getPhoto(position);
		cellView.bind(photo);
		cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than at bind, because items may have
				// moved since then. NO_POSITION means the cell is being removed or the data is
				// waiting for a new layout.
				final int adapterPosition = holder.getAdapterPosition();
				if(adapterPosition == RecyclerView.NO_POSITION) return;
				loadThumbnail(adapterPosition);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PhotoCellView cellView = new PhotoCellView(parent.getContext());
		return new ViewHolderWrapper(cellView);
	}

	interface AdapterHost {

		void onThumbnailLoaded(Bitmap thumbnail);

		PhotoLoader getPhotos();

	}
}
