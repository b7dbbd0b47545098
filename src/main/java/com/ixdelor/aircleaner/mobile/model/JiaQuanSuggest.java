/*
 * Reads the "Suggest" object into two JiaQuanSuggestContent parts, Suggest1 and Suggest2, each
 * parsed by JiaQuanSuggestContent.parseSuggestContent from the same JsonReader.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;

public class JiaQuanSuggest implements Serializable {
    private static final long serialVersionUID = 1L;

    private JiaQuanSuggestContent Suggest2;
    private JiaQuanSuggestContent Suggest1;
    

    public JiaQuanSuggestContent getSuggest2() {
		return Suggest2;
	}

	public void setSuggest2(JiaQuanSuggestContent suggest2) {
		Suggest2 = suggest2;
	}

	public JiaQuanSuggestContent getSuggest1() {
		return Suggest1;
	}

	public void setSuggest1(JiaQuanSuggestContent suggest1) {
		Suggest1 = suggest1;
	}

	/**
	 * Expects the reader at the opening brace of the object and leaves it after the closing brace.
	 * A missing Suggest1 or Suggest2 key leaves that part null, and other keys are skipped. A read
	 * error is printed and the partly filled object is returned.
	 */
	public static JiaQuanSuggest parseSuggest(JsonReader reader) {
    	JiaQuanSuggest jiaQuanSuggest = new JiaQuanSuggest();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if (name.equals("Suggest1")) {
                	jiaQuanSuggest.setSuggest1(JiaQuanSuggestContent.parseSuggestContent(reader));
                }  else if (name.equals("Suggest2")) {
                	jiaQuanSuggest.setSuggest2(JiaQuanSuggestContent.parseSuggestContent(reader));
                } else  {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jiaQuanSuggest;
    }

	@Override
	public String toString() {
		return "JiaQuanSuggest{Suggest1=" + Suggest1 + ", Suggest2=" + Suggest2 + "}";
	}
    
}
