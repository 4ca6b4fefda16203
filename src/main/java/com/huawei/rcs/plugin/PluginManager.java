/*
 * Keeps the process-wide plugin list in a static field and persists it as plugins.xml under the
 * app's data directory. init stores the context, sets the initialized flag and loads every entry,
 * whatever its status. install and uninstall change the matching entry's status and rewrite the
 * whole file, and only after a successful write do they send a global broadcast carrying the
 * plugin. updatePlugin changes the list in memory only, so savePlugins must be called to persist
 * the change. The query methods filter the in-memory list for installed plugins.
 */
package com.huawei.rcs.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PluginManager {
	/**
	 * Shared by every method; after init it is not null, because initPlugins replaces a failed
	 * load with an empty list.
	 */
	static List<PluginInfo> plugins;
	private static boolean initialized;
	private static Context context;
	/**
	 * Returns 0 on success, 1 before init, 2 when no list exists, and 4 when writing fails, since
	 * every nonzero writePlugins code is folded into 4.
	 */
	public static int install(PluginInfo p){
		if(!initialized){
			return 1;
		}
		if(plugins != null){
			boolean isNew = true;
			for(PluginInfo pp: plugins){
				if(pp.getId()==p.getId()){
					isNew = false;
					// Both the stored entry and the caller's object are marked, so the broadcast
					// extra shows the new status; markInstalled leaves either one unchanged if its
					// activity is null.
					pp.markInstalled();
					p.markInstalled();
					break;
				}
			}
			// A plugin with an unknown id is appended as the caller's own object, not as a copy.
			if(isNew){
				p.markInstalled();
				plugins.add(p);
			}
			if(writePlugins(plugins) > 0){
				return 4;
			}
			Intent i = new Intent("com.huawei.rcs.plugin.PLUGIN_INSTALLED");
			i.putExtra("PluginObj", p);
			context.sendBroadcast(i);
			return 0;
		}else{
			return 2;
		}
	}
	
	/**
	 * Uses the same return codes as install; a plugin with an unknown id is appended as passed,
	 * with whatever status it already had.
	 */
	public static int uninstall(PluginInfo p){
		if(!initialized){
			return 1;
		}
		if(plugins != null){
			boolean isNew = true;
			for(PluginInfo pp: plugins){
				if(pp.getId()==p.getId()){
					isNew = false;
					pp.markUninstalled();
					p.markUninstalled();
					break;
				}
			}
			if(isNew){
				plugins.add(p);
			}
			if(writePlugins(plugins) > 0){
				return 4;
			}
			Intent i = new Intent("com.huawei.rcs.plugin.PLUGIN_UNINSTALLED");
			i.putExtra("PluginObj", p);
			context.sendBroadcast(i);
			return 0;
		}else{
			return 2;
		}
	}

	/**
	 * Parses plugins.xml and returns copies of the entries whose status equals the argument, or of
	 * every entry for PLUGIN_STATUS_DUMMY. Every exception is caught and printed: a missing file
	 * yields null, while an error partway through returns the entries read up to that point.
	 */
	private static List<PluginInfo> loadPlugins(int status) {
		BufferedInputStream bis = null;
		List<PluginInfo> plugins = null;
		try {
			String dataPath = "data/data/" + context.getPackageName();
			bis = new BufferedInputStream(new FileInputStream(dataPath
					+ "/plugins.xml"));
			XmlPullParser parser = Xml.newPullParser();
			plugins = new ArrayList<PluginInfo>();
			// A fresh object gathers the fields of each entry and is copied when the entry
			// ends, so a field an entry leaves out keeps its default value.
			PluginInfo p = new PluginInfo();
			parser.setInput(bis, "UTF-8");
			int eventCode = parser.getEventType();
			boolean started = false;
			while ((eventCode = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					String t = tagName;
					if (parser.getName().equals("plugin")) {
						started = true;
						p = new PluginInfo();
					} else if (tagName.equals("id")) {							
							p.setId(Integer.parseInt(parser.nextText()));
					} else if (t.equals("type")) {
							p.setType(Integer.parseInt(parser.nextText()));
					} else if (t.equals("name")) {
							p.setName(Integer.parseInt(parser.nextText()));
					} else if (t.equals("desc")) {
							p.setDesc(Integer.parseInt(parser.nextText()));
					}else if (t.equals("icon")) {
							p.setIcon(Integer.parseInt(parser.nextText()));
					}else if (t.equals("resId")) {
						p.setResId(Integer.parseInt(parser.nextText()));
					}else if (t.equals("home")) {
						p.setHome(Integer.parseInt(parser.nextText()));
					}else if (t.equals("activity")) {
						p.setActivity(parser.nextText());
					}else if (t.equals("mainActivity")) {
						p.setMainActivity(parser.nextText());
					}else if (t.equals("status")) {
						// Any positive number counts as installed and zero or less as idle, but
						// markInstalled keeps the status idle when no activity tag came earlier in
						// the entry; writePlugins writes activity before status.
						if(Integer.parseInt(parser.nextText()) > 0){
							p.markInstalled();
						}else{
							p.markUninstalled();
						}
					}else if(t.startsWith("custom_")){
						// A tag such as custom_3 is stored at index 3; a suffix that is not a
						// number throws and ends the whole load.
						p.setCustomAttr(Integer.parseInt(t.substring("custom_".length())), parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("plugin")) {
						// The entry is copied so the scratch object can be replaced at the next
						// start tag; started stops an entry from being added without a plugin
						// start tag.
						if (p.getStatus() == status || status == PluginInfo.PLUGIN_STATUS_DUMMY) {
							if(started)
								plugins.add(new PluginInfo(p));
							started = false;
						}
					}
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		return plugins;
	}
	
	/**
	 * Builds the whole document in memory first and opens the file only afterwards, so a
	 * serializer failure leaves the old file in place. Returns 0 on success, 2 for a null list, 3
	 * when the file cannot be opened, and 4 otherwise. The id is written both as an attribute and
	 * as a child element, and loadPlugins reads only the child; altIcon is not written.
	 */
	private static int writePlugins(List<PluginInfo> plugins) {
		if(plugins == null){
			return 2;
		}
		XmlSerializer ser = Xml.newSerializer();

		StringWriter sw = new StringWriter();
		try {
			ser.setOutput(sw);
			ser.startDocument("UTF-8", true);
			ser.startTag("", "plugins");
			for (PluginInfo p : plugins) {
				ser.startTag("", "plugin");
				ser.attribute("", "id", String.valueOf(p.getId()));
				ser.startTag("", "id");
				ser.text(String.valueOf(p.getId()));
				ser.endTag("", "id");			
				ser.startTag("", "type");
				ser.text(String.valueOf(p.getType()));
				ser.endTag("", "type");
				ser.startTag("", "name");
				ser.text(String.valueOf(p.getName()));
				ser.endTag("", "name");
				ser.startTag("", "desc");
				ser.text(String.valueOf(p.getDesc()));
				ser.endTag("", "desc");
				ser.startTag("", "icon");
				ser.text(String.valueOf(p.getIcon()));
				ser.endTag("", "icon");
				ser.startTag("", "resId");
				ser.text(String.valueOf(p.getResId()));
				ser.endTag("", "resId");
				ser.startTag("", "home");
				ser.text(String.valueOf(p.getHome()));
				ser.endTag("", "home");
				ser.startTag("", "activity");
				ser.text(p.getActivity());
				ser.endTag("", "activity");
				String mainActivity = p.getMainActivity();
				// mainActivity is left out when null, and loadPlugins then leaves it null as well.
				if(mainActivity != null){
					ser.startTag("", "mainActivity");
					ser.text(mainActivity);
					ser.endTag("", "mainActivity");
				}
				ser.startTag("", "status");
				ser.text(String.valueOf(p.getStatus()));
				ser.endTag("", "status");
				List<PluginProperty> attrs = p.getCustomAttrs();
				if(attrs != null){
					for(PluginProperty attr: attrs){
						// Each custom attribute becomes an element named by its key, for example
						// custom_3, which loadPlugins parses back into index 3.
						ser.startTag("", attr.id);
						ser.text(attr.value);
						ser.endTag("", attr.id);
					}
				}
				ser.endTag("", "plugin");
			}
			ser.endTag("", "plugins");
			ser.endDocument();
			
			BufferedOutputStream bos = null;
			OutputStreamWriter osw = null;
			
			try {
				// This is the same relative path that loadPlugins reads.
				String dataPath = "data/data/" + context.getPackageName();
				bos = new BufferedOutputStream(new FileOutputStream(dataPath
						+ "/plugins.xml"));
				osw = new OutputStreamWriter(bos);
				osw.write(sw.toString());
				osw.close();
				bos.close();
				return 0;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return 3;
			} catch (IOException e) {
				e.printStackTrace();
				return 4;
			}finally{
				// a failing close here ends in the outer catch and yields 4
				if(osw != null){
					osw.close();
				}
				if(bos != null){
					bos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 4;
	}
	
	/**
	 * Loads entries of every status; a missing file gives an empty list instead of null.
	 */
	private static synchronized void initPlugins(){		
		plugins = loadPlugins(PluginInfo.PLUGIN_STATUS_DUMMY);
		if(plugins == null){
			plugins = new ArrayList<PluginInfo>();
		}
	}
	
	/**
	 * Matches on id. An existing entry takes the new descriptive fields through copyFrom but keeps
	 * its own status, while a new id is appended as the caller's object. Nothing is written to
	 * disk here.
	 */
	public static synchronized void updatePlugin(PluginInfo p){
		if(plugins == null){
			plugins = new ArrayList<PluginInfo>();
		}
		boolean isNew = true;
		for(PluginInfo pp: plugins){
			if(pp.getId()==p.getId()){
				isNew = false;
				pp.copyFrom(p);				
				break;
			}
		}
		if(isNew){
			plugins.add(p);
		}
	}
	
	/**
	 * context is set before loading because loadPlugins needs it to build the data path.
	 */
	public static void init(Context ctx){		
		context = ctx;
		initialized = true;
		initPlugins();
	}
	
	public static int savePlugins(){
		return writePlugins(plugins);
	}
	
	public static List<PluginInfo> getPluginsByType(int type){
		List<PluginInfo> pps = new ArrayList<PluginInfo>();
		if (plugins != null)
			for (PluginInfo p : plugins) {
				// The returned list is new, but its elements are the stored objects themselves.
				if (p.getType() == type
						&& p.getStatus() == PluginInfo.PLUGIN_STATUS_INSTALLED) {
					pps.add(p);
				}
			}
		return pps;
	}	
	
	/**
	 * get all the installed plugins with some UI integration in specified home(s)
	 * @param home bit flags of the wanted home(s)
	 * @return the list of plugins
	 */
	public static List<PluginInfo> getPluginsByHome(int home){
		List<PluginInfo> pps = new ArrayList<PluginInfo>();
		if (plugins != null)
			for (PluginInfo p : plugins) {
				// home is a bit mask: a plugin matches when it shares at least one bit, so a
				// plugin home of 6 (binary 110) matches a query of 2 but not a query of 1.
				if ((p.getHome()&home) > 0 && p.getStatus() == PluginInfo.PLUGIN_STATUS_INSTALLED) {
					pps.add(p);
				}
			}
		return pps;
	}
	
	/**
	 * Returns the shared list itself, not a copy, so a caller's changes show up in every later
	 * call.
	 */
	public static List<PluginInfo> getPlugins(){
		return plugins;
	}
}
