/*
 * Parses a response body whose "obj" holds an evaluation, a quality, a ranking and a nested
 * "Suggest" object into a JiaQuanResult. parse locates "obj" and calls parseJiaQuanResult, which
 * hands "Suggest" to JiaQuanSuggest.parseSuggest. Each level reads exactly one JSON object from
 * the shared JsonReader, so the enclosing loop resumes at the next key.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class JiaQuanResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String Evaluation;
    private String quality;
    private String Ranking;
    
    private JiaQuanSuggest jiaQuanSuggest;

	
	public String getEvaluation() {
		return Evaluation;
	}

	public void setEvaluation(String evaluation) {
		Evaluation = evaluation;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getRanking() {
		return Ranking;
	}

	public void setRanking(String ranking) {
		Ranking = ranking;
	}

	
	public JiaQuanSuggest getJiaQuanSuggest() {
		return jiaQuanSuggest;
	}

	public void setJiaQuanSuggest(JiaQuanSuggest jiaQuanSuggest) {
		this.jiaQuanSuggest = jiaQuanSuggest;
	}

	/**
	 * Returns null when the body has no "obj" key; read errors are printed and the result built so
	 * far is returned.
	 */
	public static JiaQuanResult parse(String response_body) {
        JiaQuanResult jiaQuanResult = null;

        InputStream inputStream = new ByteArrayInputStream(response_body.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));

        try {
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("obj")) {
                	jiaQuanResult = parseJiaQuanResult(reader);
                } else {
                    reader.skipValue();
                }
            }
            
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jiaQuanResult;
    }

    /**
     * The reader must be at the object's opening brace, and on return it sits just after the
     * closing brace. Key matching is case-sensitive, so a lower-case "evaluation" key is skipped.
     */
    public static JiaQuanResult parseJiaQuanResult(JsonReader reader) {
    	JiaQuanResult jiaQuanResult = new JiaQuanResult();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                // Unlike JiaQuan these string fields get no null handling: nextString accepts only
                // a JSON string or number, and a JSON null makes it throw IllegalStateException,
                // which the IOException handler does not catch.
                if (name.equals("Evaluation")) {
                	jiaQuanResult.setEvaluation(reader.nextString());
                } else if (name.equals("quality")) {
                	jiaQuanResult.setQuality(reader.nextString());
                } else if (name.equals("Ranking")) {
                	jiaQuanResult.setRanking(reader.nextString());
                } else if (name.equals("Suggest")) {
                	jiaQuanResult.setJiaQuanSuggest(JiaQuanSuggest.parseSuggest(reader));
                } else  {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jiaQuanResult;
    }

	@Override
	public String toString() {
		return "JiaQuanResult{Evaluation='" + Evaluation + "', quality='"
				+ quality + "', Ranking='" + Ranking + "', jiaQuanSuggest="
				+ jiaQuanSuggest + "}";
	}
    
}
