/*
 * Reads one RMS record as an in-memory stream, addressed as a six-character scheme prefix followed
 * by store:recordId.
 */
package ir.belvovik.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import unnamed.TaskRunner;

final class RecordStoreProtocolHandler implements ProtocolHandler {

    @Override
    public final InputStream open(String url)
    throws IOException {

        // strip the six-character scheme prefix; the rest is "store:recordId"
        String path = url.substring(6);

        RecordStore rs = null;
        byte buff[];

        String toks[] = TaskRunner.splitChar(path, ':');

        // The split must give exactly two parts, so "scores:3" opens store "scores" and reads
        // record 3; any other shape is rejected before a store is touched.
        if (toks.length != 2)
            throw new IOException("Error in URL: " + url);

        try {
            // The store is opened with create set to false, so a missing store fails; that, a
            // non-numeric id or a bad record id all surface as an IOException carrying the
            // original message.
            rs = RecordStore.openRecordStore(toks[0], false);
            buff = rs.getRecord(Integer.parseInt(toks[1]));
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            try {
                // If opening failed, rs is still null and this close throws; the empty catch
                // absorbs that so the earlier IOException propagates.
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }

        return new ByteArrayInputStream(buff);
    }

    @Override
    public final boolean supports(String url) {
        return url.startsWith("");
    }
}
