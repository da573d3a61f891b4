/*
 * Shows chat messages in a RecyclerView, each with an avatar, a speaker label and the message
 * text. addItems appends newer messages and prependItems inserts older ones at the top; both
 * refresh the whole list. When hostUserName is set and equals a message's user name, bindChatItem
 * labels that row as the host in red instead of showing the nickname. Avatars load through Glide
 * from a URL built out of each message's image fields and AppConfig.imageDomain.
 */
package com.mt.classonline.list_ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.ChatMesageList;
import com.mt.classonline.list_ui.base.BaseListAdapter;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.image.AvatarTransformation;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseListAdapter {

	/**
	 * Backing list in display order, read by getItemCount and bindChatItem; each element must be a
	 * ChatMesageList.
	 */
	private List<ChatMesageList> chatList = new ArrayList<ChatMesageList>();

	/**
	 * This value is compared with each message's getUserName. When it is null or empty, no row
	 * gets the host label.
	 */
	public String hostUserName;

	public Context context;

	public ChatListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Each element is cast to ChatMesageList, so any other BaseModeList type throws
	 * ClassCastException after the earlier elements have been added.
	 */
	public void addItems(List<BaseModeList> lists) {
		for (BaseModeList info : lists) {
			chatList.add((ChatMesageList) info);
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// Clears the data only; the view updates at the next notifyDataSetChanged.
		chatList.clear();
	}

	/**
	 * Each element is inserted at index 0 in turn, so the batch ends up reversed at the top. For
	 * example, a batch [a, b] before existing [x] gives [b, a, x].
	 */
	public void prependItems(ArrayList<BaseModeList> lists) {
		for (BaseModeList chatMesageList : lists) {
			chatList.add(0, (ChatMesageList) chatMesageList);
		}
		notifyDataSetChanged();
	}

	public void setHostUserName(String hostUserName) {
		this.hostUserName = hostUserName;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindChatItem((ChatViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return chatList.size();
	}

	public ChatViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);

		return new ChatViewHolder(rootView);
	}

	public void bindChatItem(ChatViewHolder holder, int position) {

		ChatMesageList chatMesageList = chatList.get(position);
		// Both branches set the colour as well as the text, so a recycled row never keeps the
		// other style.
		if (!TextUtils.isEmpty(hostUserName) && hostUserName.equals(chatMesageList.getUserName())) {
			holder.usernameView.setTextColor(Color.parseColor("#FF0000"));
			holder.usernameView.setText("主持人:");
		} else {
			holder.usernameView.setTextColor(Color.parseColor("#333333"));
			holder.usernameView.setText(chatMesageList.getNickName() + ":");
		}

		holder.messageView.setText(chatMesageList.getRemark());

		// The avatar URL is http plus the message's image subdomain, then AppConfig.imageDomain,
		// then the image path, joined with a dot and a slash.
		String url = "http://" + chatMesageList.getHeadImgDomain() + "." + AppConfig.imageDomain + "/"
				+ chatMesageList.getHeadImg();

		// no_login is shown while the image loads and when it fails. AvatarTransformation is
		// applied before the image goes into the view. Glide replaces any earlier request on the
		// same view when a row is rebound.
		Glide.with(context)
			.load(url)
			.placeholder(R.mipmap.no_login)
			.error(R.mipmap.no_login)
			.transform(new AvatarTransformation(context))
			.into(holder.avatarView);
	}

	/**
	 * Caches the avatar, name and message views of item_chat once per inflated row.
	 */
	public class ChatViewHolder extends RecyclerView.ViewHolder {

		public ImageView avatarView;
		public TextView usernameView;
		public TextView messageView;

		public ChatViewHolder(View itemView) {
			super(itemView);

			avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
			usernameView = (TextView) itemView.findViewById(R.id.tv_username);
			messageView = (TextView) itemView.findViewById(R.id.tv_message);
		}
	}
}
