package com.microblink.recognizers.templating;

import android.os.Parcel;

import com.microblink.detectors.DecodingInfo;
import com.microblink.recognizers.settings.RecognizerSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ID-scanning SDK's base of the template-based recognizer settings (the SDK is not
 * served here). llIIlIlIIl is the subclass's context in the engine; this base keeps whether
 * unparsed results are allowed and the named sets of decoding infos (parser groups) on the Java
 * side, and writeToParcel / initFromParcel carry them.
 */
public abstract class TemplatingRecognizerSettings extends RecognizerSettings {

    protected long llIIlIlIIl;

    private boolean allowUnparsedResults;
    private final Map<String, DecodingInfo[]> parserDecodingInfoSets = new LinkedHashMap<>();

    public void setAllowUnparsedResults(boolean allowUnparsedResults) {
        this.allowUnparsedResults = allowUnparsedResults;
    }

    public boolean getAllowUnparsedResults() {
        return allowUnparsedResults;
    }

    public void setParserDecodingInfos(DecodingInfo[] decodingInfos, String parserGroupName) {
        parserDecodingInfoSets.put(parserGroupName, decodingInfos);
    }

    protected void removeParserDecodingInfoSet(String parserGroupName) {
        parserDecodingInfoSets.remove(parserGroupName);
    }

    protected void initFromParcel(Parcel in) {
        allowUnparsedResults = in.readByte() == 1;
        for (int sets = in.readInt(); sets > 0; sets--) {
            parserDecodingInfoSets.put(in.readString(), in.createTypedArray(DecodingInfo.CREATOR));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (allowUnparsedResults ? 1 : 0));
        dest.writeInt(parserDecodingInfoSets.size());
        for (Map.Entry<String, DecodingInfo[]> set : parserDecodingInfoSets.entrySet()) {
            dest.writeString(set.getKey());
            dest.writeTypedArray(set.getValue(), flags);
        }
    }
}
