package com.torrivo.lavasa.result.outputInterface;

import com.torrivo.lavasa.result.JSONResult;

/**
 * An element whose value is a JSONResult.
 */
public interface RFTypeJSONObject {

    JSONResult getJSONResult();

    void setJSONResult(JSONResult result);
}
