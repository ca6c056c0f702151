/*
 * Adapts a list of prefixed city strings for an indexed list: each item begins with a section
 * marker, either one letter or "热-" for a hot city, and the displayed name is the rest. The
 * constructor scans the items once, records the first index of each section, hands that map to the
 * QuickAlphabeticBar for jumping, and keeps the sorted section keys. getView decides whether a row
 * shows a section header by comparing it with the row above. It keeps one view per position for
 * the adapter's lifetime.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class IndexBarAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<String> items;
	/**
	 * Maps each section key to the index of its first item. Later items in the same section do not
	 * overwrite that index.
	 */
	HashMap<String, Integer> letterPositions;
	String[] sections;

	public IndexBarAdapter(Context context, List<String> items, QuickAlphabeticBar alphabeticBar) {
		inflater = LayoutInflater.from(context);

		this.items = items;
		letterPositions = new HashMap<String, Integer>();

		sections = new String[items.size()];

		// remember the first position of every section; items starting with "热" form the hot section
		for (int i = 0; i < items.size(); i++) {
			
			String section;
			// For example, "热-北京" maps to section "热" and "A安庆" maps to "A". A first character
			// that is not a Latin letter also ends up as "热" through getSectionLetter.
			if("热".equals(items.get(i).substring(0, 1)))
				section = "热";
			else
				section = getSectionLetter(items.get(i).substring(0, 1));
			
			if (!letterPositions.containsKey(section)) {
				letterPositions.put(section, i);
			}
		}

		Set<String> letters = letterPositions.keySet();

		ArrayList<String> sectionLetters = new ArrayList<String>(letters);

		// Natural String order puts "#" before the letters A to Z, and both before "热".
		Collections.sort(sectionLetters);

		sections = new String[sectionLetters.size()];

		sectionLetters.toArray(sections);

		// The bar receives this live map and uses it to turn a touched key into a list position.
		alphabeticBar.setAlphaIndexer(letterPositions);
	}

	private String getSectionLetter(String name) {
		// Null or blank input returns "#". A first character of A to Z in either case is returned
		// upper-cased, and anything else returns "热".
		String letter = "#";
		if (name == null) {
			return letter;
		}

		if (name.trim().length() == 0) {
			return letter;
		}

		char c = name.trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			letter = (c + "").toUpperCase();
		} else {
			letter = "热";
		}

		return letter;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Keyed by position, so each position gets its own inflated view, convertView is never used,
	 * and every visited row's view stays in memory.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	private static class IndexItemViewHolder {
		TextView header;
		TextView name;
		TextView divider;
		TextView line;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		IndexItemViewHolder holder;

		// Worked out from the row above, so the hot-section header goes on the first "热-" row
		// whatever order the rows are bound in.
		boolean firstSection = position == 0 || !items.get(position - 1).startsWith("热-");
		
		if (viewCache.get(position) == null) {
			view = inflater.inflate(R.layout.item_city_index, null);
			holder = new IndexItemViewHolder();
			holder.header = (TextView) view.findViewById(R.id.city_section_line);
			holder.name = (TextView) view.findViewById(R.id.city_name);
			holder.divider = (TextView) view.findViewById(R.id.city_divider);
			holder.line = (TextView) view.findViewById(R.id.city_divider_line);
			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (IndexItemViewHolder) view.getTag();
		}

		String name = items.get(position);
		// Hot items drop two characters, which removes the "热-" marker. Other items drop only the
		// letter prefix, so "A安庆" shows "安庆".
		if(name.substring(0, 1).equals("热"))
			holder.name.setText(items.get(position).substring(2,name.length()));
		else
			holder.name.setText(items.get(position).substring(1,name.length()));
		
		if(items.get(position).substring(0, 1).equals("热")){
			// A "热" item without "-" as its second character leaves the header visibility as it
			// was.
			if(items.get(position).substring(1, 2).equals("-")){
				if(firstSection){  
					holder.header.setVisibility(View.VISIBLE);
					holder.header.setText("热门城市");
					holder.divider.setVisibility(View.VISIBLE);
					holder.line.setVisibility(View.VISIBLE);
				}else{
					holder.header.setVisibility(View.GONE);
				}
			}
		}else{
			String section = getSectionLetter(StringUtils.toPinyin(items.get(position)));
	
			// At position 0 prev is " ", which getSectionLetter never returns, so the first
			// non-hot row always shows its header.
			String prev = position - 1 >= 0 ? getSectionLetter(StringUtils.toPinyin(items.get(position - 1))) : " ";

			// A header appears only where the section letter changes from the row above. This
			// relies on the items already being grouped by section.
			if (!prev.equals(section)) {
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(section);
				holder.divider.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
		}
		
		return view;
	}

}
