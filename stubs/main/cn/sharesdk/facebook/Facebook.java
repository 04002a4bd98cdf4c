/*
 * SDK stand-in: ShareSDK's Facebook platform (cn.sharesdk.facebook). Its stand-in account and friends come
 * in the form of Facebook's user API: id, name, gender "male"/"female", first_name, last_name, username and
 * picture.data.url as nested maps; the pictures are Platform.pictureUrl.
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Facebook extends Platform {
	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> profile() {
		return person("100000000000001", "Stand-in", "Player", "male");
	}

	@Override
	protected List<Map<String, Object>> friends() {
		List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
		friends.add(person("100000000000002", "First", "Friend", "female"));
		friends.add(person("100000000000003", "Second", "Friend", "male"));
		return friends;
	}

	private static HashMap<String, Object> person(String id, String firstName, String lastName, String gender) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", pictureUrl());
		HashMap<String, Object> picture = new HashMap<String, Object>();
		picture.put("data", data);
		HashMap<String, Object> person = new HashMap<String, Object>();
		person.put("id", id);
		person.put("name", firstName + " " + lastName);
		person.put("username", (firstName + "." + lastName).toLowerCase());
		person.put("gender", gender);
		person.put("first_name", firstName);
		person.put("last_name", lastName);
		person.put("picture", picture);
		return person;
	}
}
