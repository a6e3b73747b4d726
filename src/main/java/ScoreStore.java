/*
 * Reads the five highest scores from the "BaseJumping" record store. The constructor only reads,
 * and save first adds text as a new record. If anything throws, scores keeps its previous values.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// The local top five: "score::nick::area::" records in a RecordStore.
final class ScoreStore {
    int[] scores = new int[5];
    String text;

    ScoreStore() {
        update(null);
    }

    void save() {
        update(text);
    }

    // Adds record, if any, then reads the five best scores back, highest first.
    private void update(String record) {
        try {
            RecordStore store = RecordStore.openRecordStore("BaseJumping", true);
            if (record != null) {
                byte[] data = record.getBytes();
                store.addRecord(data, 0, data.length);
            }
            int[] best = new int[5];
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                String line = new String(records.nextRecord());
                // The score is the text before the first "::".
                int score = Integer.parseInt(line.substring(0, line.indexOf("::")));
                for (int i = 0; i < best.length; i++) {
                    // A higher score takes the slot and carries the lower one down. With best
                    // {9,7,0,0,0} and score 8, the result is {9,8,7,0,0}. Scores of 0 or less are
                    // never kept.
                    if (score > best[i]) {
                        int lower = best[i];
                        best[i] = score;
                        score = lower;
                    }
                }
            }
            records.destroy();
            store.closeRecordStore();
            // This is assigned only after every record has been read.
            scores = best;
        } catch (Exception e) {
        }
    }
}
