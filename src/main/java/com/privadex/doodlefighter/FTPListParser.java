/*
 * Reads an XML property list from the app's assets into an Android Bundle using a pull parser.
 * parse looks for the root dict at depth 2 and passes it to parseDictNode, which walks key and
 * value pairs and calls itself for nested dicts. For arrays it calls parseArrayNode, which parses
 * each element as a dict, and addArrayToBundle, which flattens the list into indexed keys. Every
 * helper advances the same parser, so each one returns with the parser sitting just inside or at
 * the end of the element it consumed, and the caller's loop continues from there.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FTPListParser
{
	public static final String STR_DICT = "dict";
	public static final String STR_KEY = "key";
	public static final String STR_ARRAY = "array";
	public static final String STR_STRING = "string";
	public static final String STR_REAL = "real";
	public static final String STR_INT = "integer";
	
	/**
	 * In a plist document the plist element is at depth 1, so its top-level dict is at depth 2.
	 */
	private final int _ROOT_DICT_DEPTH = 2;
	
	public FTPListParser() {}
	
	/**
	 * Returns the root dict as a Bundle. It returns null if no dict is found at depth 2 or if
	 * opening or parsing fails before one is reached; the exception is only printed. The asset
	 * stream is closed in the finally block on every path.
	 */
	public Bundle parse(String file)
	{
		Bundle bundle = null;
		
		Context _context =  CCDirector.sharedDirector().getActivity().getApplicationContext();
		InputStream s = null;
		try 
		{
		     AssetManager am = _context.getAssets();				
		     s = am.open(file);
		     				
           	 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
           	 XmlPullParser parser = factory.newPullParser();            
           	 parser.setInput(s, null);
           	
           	 int parserEvent = parser.getEventType();
           	 while(parserEvent != XmlPullParser.END_DOCUMENT)
           	 {
           		 switch(parserEvent)
           		 {
           		 	case XmlPullParser.START_TAG:
           		 	{
           		 		String tagName = parser.getName();
           		 		           		 		
           		 		int depth = parser.getDepth();           		 		
           		 		if(tagName.equalsIgnoreCase(STR_DICT) && depth == _ROOT_DICT_DEPTH)
           		 		{
           		 			bundle = parseDictNode(parser, depth);
           		 			return bundle;
           		 		}
           		 	}break;	
           		 }
           		 parserEvent = parser.next();         		 
           	 }           	 
        } catch (Exception e) 
        {
            e.printStackTrace();
        } finally
        {
            try { if(s != null) s.close(); } catch (Exception e) {}
        }

		return bundle;
	}	
	
	/**
	 * Collects the elements of an array as Bundles until the array's closing tag at arrayDepth.
	 * Each start tag met here is handed to parseDictNode, so elements are assumed to be dicts.
	 * arrayDepth is the depth of the sibling key tag, which equals the array tag's own depth.
	 */
	private ArrayList<Bundle> parseArrayNode(XmlPullParser parser, int arrayDepth)
	{
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		
		try
		{
                int parserEvent = parser.next();                
                while(parserEvent != XmlPullParser.END_DOCUMENT)
                {     
                    int depth = parser.getDepth();
                	switch (parserEvent) 
                	{
						case XmlPullParser.START_TAG:
						{
		                    String tag = parser.getName();   
		                    Log.e("###", tag+" : "+depth);
		                    Bundle bundle = parseDictNode(parser, depth);	
		                    bundles.add(bundle);
						}break;
						case XmlPullParser.END_TAG:
						{
		                    String tag = parser.getName();  
		                    if (tag.equalsIgnoreCase(STR_ARRAY) && depth == arrayDepth)  return bundles;
						}break;
                	}                	
                	
                    parserEvent = parser.next();
                }
        }
		catch (Exception e) 
		{
			Log.i("temp", "getBundleArrayWithParserAndDepth error " + e.toString());
		}
		
        return bundles;
	}
	
	/**
	 * Fills a Bundle until the closing dict tag at dictDepth. Each key is read, then the next
	 * start tag decides the value. string, real and integer are all stored as strings; dict and
	 * array recurse. Any other value tag is not stored.
	 */
	private Bundle parseDictNode(XmlPullParser parser, int dictDepth)
	{
		Bundle bundle = new Bundle();
		
		try 
		{
                int parserEvent = parser.next();
                while(parserEvent != XmlPullParser.END_DOCUMENT)
                {                	
                	int depth = parser.getDepth();
                	switch (parserEvent) 
                	{
						case XmlPullParser.START_TAG:
	                    {
            				String tag = parser.getName();   
	                    	if(tag.equalsIgnoreCase(STR_KEY))
	                    	{
	                    		String key = parseSingleNode(parser, depth, tag);
	                    		
	                    		// A key and its value are siblings, so the key's depth is passed
	                    		// down as the depth at which the nested value closes.
	                    		tag = getNextTagNameWithParserAndDepth(parser, depth);
                				if(tag.equalsIgnoreCase(STR_STRING) ||
                					    tag.equalsIgnoreCase(STR_REAL) ||
                					    tag.equalsIgnoreCase(STR_INT))
                				{
                					String value = parseSingleNode(parser, depth, tag);
                					bundle.putString(key, value);
                				}       			
                				else if (tag.equalsIgnoreCase(STR_DICT))
                				{
                					Bundle childBundle = parseDictNode(parser, depth);
                					bundle.putBundle(key, childBundle);
                				}
                				else if (tag.equalsIgnoreCase(STR_ARRAY))
                				{
                					ArrayList<Bundle> bundleArray = parseArrayNode(parser, depth);
                					addArrayToBundle(bundle, bundleArray, key);
                				}
                            }
	                    }break;	                    
	                    case XmlPullParser.END_TAG:
	                    {
	                    	String tag = parser.getName();                    	
	                    	if(tag.equalsIgnoreCase(STR_DICT) && depth == dictDepth)   return bundle;	                    
	                    }break;
                	}
                	parserEvent = parser.next();
                }
        }
		catch (Exception e) 
		{
			Log.i("temp", "getBundleWithParser error " + e.toString());
		}
		
        return bundle;
	}	
	
	/**
	 * Returns the trimmed first text inside the element. An empty element reaches its end tag
	 * first and yields "". After text is found the parser stays on that text, and the element's
	 * end tag is later skipped by the caller's loop because its name is not dict or array.
	 */
	private String parseSingleNode(XmlPullParser parser, int expectedDepth, String expectedTag)
	{
		String result = "";
		
		try 
		{
                int parserEvent = parser.next();
                while(parserEvent != XmlPullParser.END_DOCUMENT)
                {
                	if(parserEvent == XmlPullParser.TEXT)
                	{
                		result = parser.getText().trim();
                		return result;
                	}
                	else if(parserEvent  == XmlPullParser.END_TAG)
                	{
    	            	String tag = parser.getName();
    	            	int depth = parser.getDepth();
    	            	if(tag.equalsIgnoreCase(expectedTag)&& depth == expectedDepth)   return result;
                	}
                	
                    parserEvent = parser.next();
                }
        }
		catch (Exception e) 
		{
			Log.i("temp", "parseSingleNode error " + e.toString());
		}
		
        return result;		
	}
	
	/**
	 * Advances to the next start tag and returns its name. If the document ends first, it returns
	 * the literal string "null", which matches none of the value tags, so the key is dropped.
	 */
	private String getNextTagNameWithParserAndDepth(XmlPullParser parser, int depth)
	{
		String tag = "null";
		try 
		{
                int parserEvent = parser.next();
                while(parserEvent != XmlPullParser.END_DOCUMENT)
                {                	
                	if(parserEvent == XmlPullParser.START_TAG)
                	{
                		tag = parser.getName();
                		return tag;
                	}
                    parserEvent = parser.next();
                }
        }        
		catch (Exception e) {
			Log.i("temp", "getNextTagNameWithParserAndDepth error " + e.toString());
		}
		
        return tag;		
	}
	
	/**
	 * Flattens a list into the Bundle under derived keys. For key "items" with two elements it
	 * stores items_count = 2, items_0 and items_1. An empty array still stores a count of 0.
	 */
	private void addArrayToBundle(Bundle bundle, ArrayList<Bundle> array, String key)
	{
		int count = array.size();
		
		bundle.putInt(key+"_count", count);
		for(int i=0; i<count; i++)
		{
			bundle.putBundle(key+"_"+i, array.get(i));
		}
	}
}
