/*
 * Adapter that shows LastPlayedSong items, each in a new SongItemView that gets an ArtworkLoader
 * from the provider, and reports buy taps to an OnBuyClickListener. b creates views, a(holder,
 * position) fills them, a(holder) resets them, and setSongs swaps the list.
 */
package com.lorlara.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorlara.app.widget.SongItemView;
import com.lorlara.domain.LastPlayedSong;
import com.lorlara.domain.Song;
import com.lorlara.network.ArtworkLoader;

import java.util.List;

import javax.inject.Provider;

public class LastPlayedAdapter extends RecyclerView.a_2<LastPlayedAdapter.SongViewHolder> {

	protected static class SongViewHolder extends RecyclerView.w {
		public SongViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnBuyClickListener {
		void onBuyClick(Song song);
	}

	private final Provider<ArtworkLoader> artworkLoaderProvider;
	private List<LastPlayedSong> songs;
	private final OnBuyClickListener listener;

	public LastPlayedAdapter(
			Provider<ArtworkLoader> artworkLoaderProvider,
			OnBuyClickListener listener) {
		this.artworkLoaderProvider = artworkLoaderProvider;
		this.listener = listener;
	}

	@Override
	public SongViewHolder b(ViewGroup parent, int viewType) {
		SongItemView view = new SongItemView(parent.getContext());

		view.setImageLoader(artworkLoaderProvider.get());

		return new SongViewHolder(view);
	}

	@Override
	public void a(SongViewHolder holder, int position) {
		SongItemView view = (SongItemView)holder.a;
		LastPlayedSong song = songs.get(position);

		view.setImage(song);
		// Hides the buy button, then calls the listener with the song captured for this binding.
		// The listener must be non-null.
		view.setOnBuyButtonClickListener((view1) -> {
			view.hideBuyButton();
			listener.onBuyClick(song);
		});

		view.setText(song.title);
		view.setDetail(song.artist);
	}

	@Override
	public int a() {
		// Before the first setSongs there is no list, and the count is zero.
		return songs == null ? 0 : songs.size();
	}

	@Override
	public void a(SongViewHolder holder) {
		super.a(holder);

		SongItemView view = (SongItemView)holder.a;
		view.reset();
	}

	public void setSongs(List<LastPlayedSong> songs) {
		if (this.songs != null) {
			// Calls b over the old range and a over the new one before storing the list. For
			// example, 5 old and 3 new songs give b(0, 5) then a(0, 3). A null argument throws
			// NullPointerException.
			b(0, this.songs.size());
		}

		a(0, songs.size());
		this.songs = songs;
	}
}
