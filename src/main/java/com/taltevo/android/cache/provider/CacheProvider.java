/*
 * Serves a per-user SQLite cache through a content provider: each cached entity is registered as a
 * URI and table pair, and a UriMatcher built from that list maps a request URI either to the whole
 * table or to one row by _ID. Queries, updates and deletes are narrowed by appendUser to the
 * login_account of the uid from LocalPreferences, and every written row is stamped with that
 * account and table_version 101. Each write runs inside a transaction and notifies content
 * observers when rows changed. The call entry point offers a combined delete-then-insert that
 * replaces a user's cached set in one transaction.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;

public class CacheProvider extends ContentProvider {
	/**
	 * Method name that call() recognises to run deleteTHENbulkInsert with its arguments taken from
	 * the extras Bundle.
	 */
	public static final String FUNCTION_CACHE = "function_cache";
	// 每个表对应的 URI
	public static interface CacheUri {

		/**
		 * Each URI is URI_HEAD plus one path segment; that last segment is what the matcher
		 * registers as the path and what getMimeType appends to the type.
		 */
		static final Uri CONTENT_USER_URI = Uri
				.parse(URI_HEAD + "user");
		static final Uri CONTENT_NGROUP = Uri
				.parse(URI_HEAD + "neighbor_group");
		static final Uri CONTENT_DRAFT = Uri
				.parse(URI_HEAD + "draft");
		// message cache
		static final Uri BASE_MESSAGE = Uri.parse(URI_HEAD
				+ "base_message");
		static final Uri CONVERSATION_MESSAGE = Uri
				.parse(URI_HEAD + "conversation_message");
		static final Uri SESSION_STORE = Uri
				.parse(URI_HEAD + "session_store");
		static final Uri MESSAGE_SNAPSHOT = Uri
				.parse(URI_HEAD + "message_snapshot");
		static final Uri ASSIST_INFO = Uri
				.parse(URI_HEAD + "assist_info");
		static final Uri CONTENT_POST = Uri
				.parse(URI_HEAD + "post");
		static final Uri CONTENT_GROUP_MANAGER_APPLY = Uri
				.parse(URI_HEAD + "group_manager_apply");
		static final Uri CONTENT_GROUP_MEMBER_APPLY = Uri
				.parse(URI_HEAD + "group_member_apply");
		static final Uri CONTENT_LAUNCHPAD_LAYOUT = Uri
				.parse(URI_HEAD + "launchpad_layout");
		static final Uri CONTENT_STANDARD_LAUNCHPAD_LAYOUT = Uri
				.parse(URI_HEAD + "standard_launchpad_layout");
		static final Uri CONTENT_LAUNCHPAD_ITEMS = Uri
				.parse(URI_HEAD + "launchpad_items");
		static final Uri CONTENT_BANNER = Uri
				.parse(URI_HEAD + "banner");
		static final Uri CONTENT_STANDARD_BANNER = Uri
				.parse(URI_HEAD + "standard_banner");
		static final Uri PATH_REFERENCE = Uri
				.parse(URI_HEAD + "path_reference");
		static final Uri QRCODE = Uri.parse(URI_HEAD + "qrcode");
		static final Uri CONTACT = Uri.parse(URI_HEAD + "contact");
		static final Uri CONTENT_TOPIC_QUERY_FILTER = Uri
				.parse(URI_HEAD + "topic_query_filter");
		static final Uri CONTENT_TOPIC_SEND_SCOPE = Uri.parse(URI_HEAD
				+ "topic_send_scope");

		static final Uri CONTENT_BULLETIN_FILTER_CACHE = Uri
				.parse(URI_HEAD + "bulletin_filter_cache");
		static final Uri ACTIVITY = Uri
				.parse(URI_HEAD + "activity");
		static final Uri CONTENT_WIFI_SETTING_LIST_CACHE = Uri
				.parse(URI_HEAD + "wifi_setting_list_cache");
		static final Uri CONTENT_NEWS_CACHE = Uri
				.parse(URI_HEAD + "news_cache");
		static final Uri ACLINK_LOG_CACHE = Uri
				.parse(URI_HEAD + "aclink_log_cache");
		static final Uri ACTIVITY_CATEGORY_CACHE = Uri
				.parse(URI_HEAD + "activity_category_cache");
		static final Uri SERVICE_ALLIANCE_CACHE = Uri
				.parse(URI_HEAD + "service_alliance_cache");
		static final Uri APARTMENT_CACHE = Uri
				.parse(URI_HEAD + "apartment_cache");
		static final Uri APPROVAL_CACHE = Uri
				.parse(URI_HEAD + "approval_cache");
		static final Uri GROUP_MEMBERS_CACHE = Uri
				.parse(URI_HEAD + "group_members");
		static final Uri PROMOTION_ENTITIES_CACHE = Uri
				.parse(URI_HEAD + "promotion_entities_cache");
		static final Uri COMMUNITY_MAP_CACHE = Uri
				.parse(URI_HEAD + "community_map_cache");
		static final Uri PUNCH_MONTH_STATUS_CACHE = Uri
				.parse(URI_HEAD + "punch_month_status_cache");
		static final Uri PUNCH_DAY_STATUS_CACHE = Uri
				.parse(URI_HEAD + "punch_day_status_cache");
		static final Uri WORKFLOW_SEAERCH = Uri
				.parse(URI_HEAD + "workflow_search");
		static final Uri ORGANIZATION_CACHE = Uri
				.parse(URI_HEAD + "organization");
		static final Uri SCENCE_CONTACT_V2_CACHE = Uri
				.parse(URI_HEAD + "scene_contact_v2");
		static final Uri ENTERPRISE_DETAIL_CACHE = Uri
				.parse(URI_HEAD + "enterprise_detail_cache");
		static final Uri LAUNCHPAD_OPPUSH_CACHE = Uri
				.parse(URI_HEAD + "launchpad_oppush");
		static final Uri LAUNCHPAD_APPS_CACHE = Uri
				.parse(URI_HEAD + "launchpad_apps");
		static final Uri LAUNCHPAD_APP_CATEGORY_CACHE = Uri
				.parse(URI_HEAD + "launchpad_app_category_cache");
		static final Uri COMMUNITY = Uri
				.parse(URI_HEAD + "community");
		static final Uri ADDRESS = Uri
				.parse(URI_HEAD + "address");
		static final Uri LAUNCHPAD_MORE_ACTION = Uri
				.parse(URI_HEAD + "launchpad_more_action");
		static final Uri COMMUNITY_BIZ = Uri
				.parse(URI_HEAD + "community_biz");
		static final Uri AUTH_COMMUNITY_CACHE = Uri
				.parse(URI_HEAD + "auth_community_cache");
		static final Uri AUTH_BUILDING_CACHE = Uri
				.parse(URI_HEAD + "auth_building_cache");
		static final Uri STANDARD_BULLETINS_CACHE = Uri
				.parse(URI_HEAD + "standard_bulletins_cache");
		static final Uri BULLETIN_CACHE = Uri
				.parse(URI_HEAD + "bulletin_cache");
		static final Uri ACCOUNT_ORGANIZATION_CACHE = Uri
				.parse(URI_HEAD + "account_organization");
		static final Uri RESOURCE_RESERVE_CARD_EXT_CACHE = Uri
				.parse(URI_HEAD + "resource_reserve_card_ext_cache");
		static final Uri SERVICE_ALLIANCE_EXT_CACHE = Uri
				.parse(URI_HEAD + "service_alliance_ext_cache");

	}

	/**
	 * Position in this list is the routing key: item i answers matcher code 2i for the table URI
	 * and 2i+1 for a row URI, so inserting an entry in the middle renumbers every later code.
	 */
	static final ArrayList<ProviderItem> sItems = new ArrayList<ProviderItem>();
	
	static {
		// 增加对应的表
		sItems.add(new ProviderItem(CacheUri.CONTENT_NGROUP,
				"table_neighbor_group"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_DRAFT, "table_draft"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MANAGER_APPLY,
				"table_group_manager_apply"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MEMBER_APPLY,
				"table_group_member_apply"));
		// message conversationn
		sItems.add(new ProviderItem(CacheUri.BASE_MESSAGE, "table_base_message"));
		sItems.add(new ProviderItem(CacheUri.CONVERSATION_MESSAGE,
				"table_conversation_message"));
		sItems.add(new ProviderItem(CacheUri.SESSION_STORE,
				"table_session_store"));
		sItems.add(new ProviderItem(CacheUri.MESSAGE_SNAPSHOT,
				"table_message_snapshot"));
		sItems.add(new ProviderItem(CacheUri.ASSIST_INFO, "table_assist_info"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_POST, "table_post_cache"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_LAYOUT,
				"table_launchpad_layout"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_LAUNCHPAD_LAYOUT,
				"table_standard_launchpad_layout"));

		sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_ITEMS,
				"table_launchpad_items"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_BANNER, "table_banners"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_BANNER,
				"table_standard_banners"));
		sItems.add(new ProviderItem(CacheUri.PATH_REFERENCE,
				"table_path_config"));
		sItems.add(new ProviderItem(CacheUri.QRCODE, "table_qrcode"));
		sItems.add(new ProviderItem(CacheUri.CONTACT, "table_contact"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_QUERY_FILTER,
				"table_topic_query_filter"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_SEND_SCOPE,
				"table_topic_send_scope"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_BULLETIN_FILTER_CACHE,
				"table_bulletin_filter_cache"));
		sItems.add(new ProviderItem(CacheUri.ACTIVITY, "table_activity"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE,
				"table_wifi_setting_list_cache"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_NEWS_CACHE,
				"table_news_cache"));
		sItems.add(new ProviderItem(CacheUri.ACLINK_LOG_CACHE,
				"table_aclink_log"));
		sItems.add(new ProviderItem(CacheUri.ACTIVITY_CATEGORY_CACHE,
				"table_activity_category"));
		sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_CACHE,
				"table_service_alliance"));
		sItems.add(new ProviderItem(CacheUri.APARTMENT_CACHE,
				"table_apartment"));
		sItems.add(new ProviderItem(CacheUri.APPROVAL_CACHE,
				"table_approval"));
		sItems.add(new ProviderItem(CacheUri.GROUP_MEMBERS_CACHE,
				"table_group_members"));

		sItems.add(new ProviderItem(CacheUri.PROMOTION_ENTITIES_CACHE,
				"table_promotion_entities"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY_MAP_CACHE,
				"table_map"));
		sItems.add(new ProviderItem(CacheUri.PUNCH_MONTH_STATUS_CACHE,
				"table_punch_month_status"));
		sItems.add(new ProviderItem(CacheUri.PUNCH_DAY_STATUS_CACHE,
				"table_punch_day_status"));
		sItems.add(new ProviderItem(CacheUri.ORGANIZATION_CACHE,
				"table_organization"));
		sItems.add(new ProviderItem(CacheUri.SCENCE_CONTACT_V2_CACHE,
				"table_scene_contact_v2"));
		sItems.add(new ProviderItem(CacheUri.WORKFLOW_SEAERCH,
				"table_workflow_search"));
		sItems.add(new ProviderItem(CacheUri.ENTERPRISE_DETAIL_CACHE,
				"table_enterprise"));
		sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_OPPUSH_CACHE,
				"table_launchpad_oppush"));
		sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APPS_CACHE,
				"table_launchpad_apps"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY,
				"table_communities"));
		sItems.add(new ProviderItem(CacheUri.ADDRESS,
				"table_address"));
		sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_MORE_ACTION,
				"table_launchpad_more_action"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY_BIZ,
				"table_community_biz"));
		sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APP_CATEGORY_CACHE,
				"table_launchpad_app_category"));
		sItems.add(new ProviderItem(CacheUri.AUTH_COMMUNITY_CACHE,
				"table_auth_community"));
		sItems.add(new ProviderItem(CacheUri.AUTH_BUILDING_CACHE,
				"table_auth_building"));
		sItems.add(new ProviderItem(CacheUri.STANDARD_BULLETINS_CACHE,
				"table_standard_bulletins"));
		sItems.add(new ProviderItem(CacheUri.BULLETIN_CACHE,
				"table_bulletin_cache"));
		sItems.add(new ProviderItem(CacheUri.ACCOUNT_ORGANIZATION_CACHE,
				"table_account_organization"));
		sItems.add(new ProviderItem(CacheUri.RESOURCE_RESERVE_CARD_EXT_CACHE,
				"table_resource_reserve_card_ext_cache"));
		sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_EXT_CACHE,
				"table_service_alliance_ext_cache"));
	}

	private static final UriMatcher sUriMatcher;

	static {
		// Runs after the sItems initializer because static blocks execute in textual order; placed
		// earlier it would loop over an empty list and register nothing.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		int size = sItems.size();
		for (int i = 0; i < size; i++) {
			ProviderItem item = sItems.get(i);
			// Example: draft is item 1, so '.../draft' gets code 2 and '.../draft/7' gets code 3;
			// '#' matches only a numeric segment, so '.../draft/abc' gives NO_MATCH (-1).
			sUriMatcher.addURI(item.uri.getAuthority(),
					item.uri.getLastPathSegment(), i * 2);
			sUriMatcher.addURI(item.uri.getAuthority(),
					item.uri.getLastPathSegment() + "/#", i * 2 + 1);
		}
	}
	/**
	 * Supplies the authority and trailing slash for every CacheUri entry; the matcher registers
	 * that authority, so a URI under any other authority gets NO_MATCH.
	 */
	private static final String URI_HEAD = "content://com.taltevo.android.wanzhihui.phoenix.cacheprovider/";
	private CacheDBHelper cacheDBHelper;

	@Override
	public boolean onCreate() {
		// Only obtains the helper here; each operation asks it for the writable database when it
		// runs.
		cacheDBHelper = CacheDBHelper.getInstance(getContext());
		return true;
	}

	private void notifyUriChange(Uri uri) {
		// A null observer means no registered ContentObserver is left out of the notification.
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		final int match = sUriMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		// Table and row URIs resolve to the same item, so both report the directory type, e.g.
		// '.../draft/7' still yields the vnd.android.cursor.dir type ending in draft.
		return sItems.get(match / 2).getMimeType();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		final int match = sUriMatcher.match(uri);
		// Odd codes are row URIs; the numeric second path segment becomes an _ID restriction that
		// SQLiteQueryBuilder ANDs with the selection.
		if (match % 2 != 0) {
			// Row ID
			qb.appendWhere(BaseColumns._ID + "="
					+ uri.getPathSegments().get(1));
		}

		qb.setTables(getTableName(uri));

		// Narrows the read to the current user: selection 'name=?' with uid 42 becomes
		// 'login_account=42 AND (name=?)', and a null selection becomes just 'login_account=42'.
		selection = appendUser(selection);
		// The optional 'limit' query parameter, e.g. ?limit=20, is passed as the LIMIT clause;
		// without it getQueryParameter returns null and no limit is applied.
		Cursor cursor = qb.query(db, projection, selection, selectionArgs,
				null, null, sortOrder, uri.getQueryParameter("limit"));
		return cursor;
	}

	/**
	 * Synchronized on the provider instance, as are insert, update and deleteTHENbulkInsert, so
	 * those writers do not interleave with each other; query and bulkInsert are not synchronized.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		int count = 0;
		try {
			db.beginTransaction();
			final String tableName = getTableName(uri);

			final int match = sUriMatcher.match(uri);

			final String where;
			// For a row URI the id is combined with any caller selection, e.g. '.../draft/7' with
			// 'a=?' gives '_id=7 AND (a=?)'.
			if (match % 2 != 0) {
				// Row ID
				final String segment = uri.getPathSegments().get(1);

				where = BaseColumns._ID + "=" + segment
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ")" : "");
			} else {
				where = selection;
			}

			// A missing selection becomes '1' so the filter stays well formed; after appendUser it
			// reads 'login_account=42 AND (1)', removing all of the current user's rows and none
			// of another account's.
			selection = where == null ? "1" : where;

			selection = appendUser(selection);
			count = db.delete(tableName, selection, selectionArgs);
			db.setTransactionSuccessful();
			if (count > 0) {
				notifyUriChange(uri);
			}
		} finally {
			// Commits only if setTransactionSuccessful was reached; an exception from delete ends
			// here with a rollback, leaving the table unchanged.
			db.endTransaction();
		}
		return count;
	}

	/**
	 * Stamps each non-null ContentValues and inserts it inside one transaction; the uid is read
	 * once before the loop, so every row of the batch gets the same account.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		if (db == null) {
			throw new IllegalStateException("Couldn't open database for " + uri);
		}
		String tableName = getTableName(uri);
		int numInserted = 0;
		db.beginTransaction();
		long login_account = LocalPreferences.getUid(getContext());
		try {
			// Reports the array length; skipped null entries and rows for which db.insert returns
			// -1 instead of throwing do not lower this number.
			numInserted = values.length;

			for (int i = 0; i < numInserted; i++) {
				if (values[i] != null) {
					// Stamping writes into the caller's own ContentValues objects.
					values[i].put("login_account", login_account);
					values[i].put("table_version", 101);
					db.insert(tableName, null, values[i]);
				}
			}

			db.setTransactionSuccessful();
			if (numInserted > 0) {
				notifyUriChange(uri);
			}
		} finally {
			db.endTransaction();
		}
		return numInserted;
	}

	/**
	 * For FUNCTION_CACHE it unpacks the Bundle keys uri, selection, selectionArgs and
	 * contentValues and returns null; any other method name goes to the ContentProvider default.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (FUNCTION_CACHE.equals(method)) {
			deleteTHENbulkInsert((Uri) extras.getParcelable("uri"),
					extras.getString("selection"),
					extras.getStringArray("selectionArgs"), (ContentValues[]) extras
							.getParcelableArray("contentValues"));
			return null;
		}
		return super.call(method, arg, extras);
	}

	/**
	 * Deletes the current user's matching rows, using the same where-building as delete(), then
	 * stamps and inserts each non-null value; both steps share one transaction, so a failure
	 * before setTransactionSuccessful rolls back the delete as well as the inserts.
	 */
	public synchronized void deleteTHENbulkInsert(Uri uri,
			String selection, String[] selectionArgs, ContentValues[] contentValues) {
		final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		if (db == null) {
			throw new IllegalStateException("Couldn't open db for " + uri);
		}
		String tablename = getTableName(uri);
		long login_account = LocalPreferences.getUid(getContext());

		int count = 0;

		try {
			db.beginTransaction();
			final int match = sUriMatcher.match(uri);

			final String where;
			if (match % 2 != 0) {
				// Row ID
				final String segment = uri.getPathSegments().get(1);

				where = BaseColumns._ID + "=" + segment
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ")" : "");
			} else {
				where = selection;
			}

			selection = where == null ? "1" : where;

			selection = appendUser(selection);
			// delete datas
			count = db.delete(tablename, selection, selectionArgs);

			// insert datas
			int length = contentValues.length;
			for (int i = 0; i < length; i++) {
				if (contentValues[i] != null) {
					contentValues[i].put("login_account", login_account);
					contentValues[i].put("table_version", 101);
					db.insert(tablename, null, contentValues[i]);
				}
			}
			db.setTransactionSuccessful();
			// Notifies when rows were deleted or any values were supplied, e.g. deleting 0 rows
			// and passing 3 values still notifies.
			if (count + length > 0) {
				notifyUriChange(uri);
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the registered base URI with the new row id appended, e.g. inserting through
	 * '.../draft' or '.../draft/7' gives '.../draft/<rowid>'; on a failed insert it returns null
	 * and sends no notification.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues initialValues) {
		Uri returnUri = null;

		final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			final String tableName = getTableName(uri);

			// login_account and table_version are overwritten whatever the caller put in them, so
			// the row always carries the current uid.
			initialValues.put("login_account",
					LocalPreferences.getUid(getContext()));
			initialValues.put("table_version", 101);
			final long row = db.insert(tableName, null, initialValues);
			db.setTransactionSuccessful();
			if (row > -1) {
				// getUri drops any id segment from the request URI before the new id is appended,
				// and observers are notified on that row URI.
				returnUri = getUri(uri);
				returnUri = ContentUris.withAppendedId(returnUri, row);

				notifyUriChange(returnUri);
			}
		} finally {
			db.endTransaction();
		}
		return returnUri;
	}

	/**
	 * Row URIs add the _id condition as in delete, but a null selection is not replaced by '1';
	 * appendUser then yields only the user filter, so every row of the current user is updated.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		final SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		int count;
		try {
			db.beginTransaction();
			final String tableName = getTableName(uri);
			final int match = sUriMatcher.match(uri);

			final String where;
			if (match % 2 != 0) {
				// Row ID
				final String segment = uri.getPathSegments().get(1);

				where = BaseColumns._ID + "=" + segment
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ")" : "");
			} else {
				where = selection;
			}

			selection = appendUser(where);
			// Also writes the current uid into login_account of every matched row.
			values.put("login_account", LocalPreferences.getUid(getContext()));
			values.put("table_version", 101);
			count = db.update(tableName, values, selection, selectionArgs);

			// The notification is sent while the transaction is still open, before it is marked
			// successful.
			if (count > 0) {
				notifyUriChange(uri);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/**
	 * Prefixes login_account=<uid> and wraps any non-empty caller selection in parentheses, so an
	 * OR inside it cannot widen the match past the user's rows; an empty string is treated like
	 * null.
	 */
	private String appendUser(String selection) {
		final StringBuilder sb = new StringBuilder();

		sb.append("login_account");
		sb.append('=');
		sb.append(LocalPreferences.getUid(getContext()));

		if (selection != null && selection.length() > 0) {
			sb.append(" AND ");

			sb.append('(');
			sb.append(selection);
			sb.append(')');
		}
		return sb.toString();
	}

	/**
	 * Table and row codes reach the same item by integer division, e.g. code 3 gives item 1; an
	 * unmatched URI throws IllegalArgumentException.
	 */
	private String getTableName(Uri uri) {
		final int match = sUriMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}

		return sItems.get(match / 2).tableName;
	}

	/**
	 * Returns the registered base URI without any id; insert uses it to build the row URI it
	 * returns.
	 */
	private Uri getUri(Uri uri) {
		final int match = sUriMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		return sItems.get(match / 2).uri;
	}

	/**
	 * Pairs a content URI with its SQLite table name; both fields are package-private and assigned
	 * only in the constructor.
	 */
	static class ProviderItem {
		String tableName;
		Uri uri;

		public ProviderItem(Uri uri, String tableName) {
			this.tableName = tableName;
			this.uri = uri;
		}

		/**
		 * The type is built from the last path segment. For example, ".../draft" gives
		 * "vnd.android.cursor.dir/vnd.taltevo.phenix.draft".
		 */
		public String getMimeType() {
			return "vnd.android.cursor.dir/" + "vnd.taltevo.phenix."
					+ uri.getLastPathSegment();
		}
	}
}
