/*
 * Reads and writes a Parcel as a sequence of fields. Each field has a header of two ints, the
 * field's byte length, header included, and its tag. h scans forward from header to header until
 * it meets the wanted tag. l opens a field for writing by recording where its header starts and
 * writing a placeholder length, and a patches that length once the next field opens.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class ParcelReader extends x9 {
    public final int endPosition;
    public final String indent;
    public int currentTag = -1;
    public int headerStart = -1;
    public int readPosition = 0;
    public final Parcel parcel;
    public final int startPosition;

    public ParcelReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new SharedElementMap<String, Method>(), new SharedElementMap<String, Method>(), new SharedElementMap<String, Class>());
    }

    public ParcelReader(Parcel parcel, int i, int i2, String str, SharedElementMap<String, Method> sharedElementMap, SharedElementMap<String, Method> sharedElementMap2, SharedElementMap<String, Class> sharedElementMap3) {
        super(sharedElementMap, sharedElementMap2, sharedElementMap3);
        this.parcel = parcel;
        this.startPosition = i;
        this.endPosition = i2;
        this.readPosition = i;
        this.indent = str;
    }

    @Override
    public x9 b() {
        Parcel parcel = this.parcel;
        // A nested reader starts at the parcel's current position and ends at the end of the field
        // just read, or at this reader's end if no field was read yet.
        return new ParcelReader(parcel, parcel.dataPosition(), this.readPosition == this.startPosition ? this.endPosition : this.readPosition, AppUtils.appendAndJoin(new StringBuilder(), this.indent, "  "), a, b, c);
    }

    @Override
    public boolean h(int i) {
        while (this.readPosition < this.endPosition) {
            int i2 = this.currentTag;
            if (i2 == i) {
                return true;
            }
            // Tags are compared as strings, so tag 10 sorts before 9; the scan stops once the
            // current tag sorts after the wanted one.
            if (String.valueOf(i2).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            // Jumps to the next header; since the stored length covers the header, adding it to
            // readPosition lands on the following field.
            this.parcel.setDataPosition(this.readPosition);
            int readInt = this.parcel.readInt();
            this.currentTag = this.parcel.readInt();
            this.readPosition += readInt;
        }
        return this.currentTag == i;
    }

    @Override
    public void l(int i) {
        a();
        this.headerStart = i;
        this.offsets.put(i, this.parcel.dataPosition());
        // Zero holds the place of the length until a() writes the real value when the next field
        // opens.
        this.parcel.writeInt(0);
        this.parcel.writeInt(i);
    }

    // Writes the length of the field that is currently open into its header
    @Override
    public void a() {
        int i = this.headerStart;
        if (i >= 0) {
            int size = this.offsets.get(i);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(size);
            this.parcel.writeInt(dataPosition - size);
            this.parcel.setDataPosition(dataPosition);
        }
    }
    public final SparseIntArray offsets = new SparseIntArray();
}
