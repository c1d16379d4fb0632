/*
 * Writes values into an Android Parcel as tagged fields, each led by an int header whose low 16
 * bits hold the field id and whose high 16 bits hold a width. Fixed-size values and nulls use a
 * one-int compact header with width 4, 8 or 0, followed directly by the value. Variable-size
 * values go through startHeader, which writes the id with all high bits set plus a zero length
 * slot. The body follows, then closeHeader patches the slot with the body's byte count.
 * beginHeader and finishHeader expose that pair, so a caller can wrap a whole object's fields in
 * one length-prefixed block.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public abstract class ParcelWriter {
   /**
    * Stores the unscaled value as big-endian two's-complement bytes and then the scale, so 12.34
    * becomes the bytes of 1234 followed by 2. A null with nullAllowed false writes nothing, so the
    * field is absent. With nullAllowed true it writes only a width-0 compact header.
    */
   public static void writeBigDecimal(Parcel parcel, int fieldId, BigDecimal value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // Parcel.writeByteArray puts the array length before the bytes, which marks where the
         // scale int begins.
         parcel.writeByteArray(value.unscaledValue().toByteArray());
         parcel.writeInt(value.scale());
         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Writes the element count, then the bytes and scale of each element in order. Every element
    * must be non-null, since each is dereferenced. An empty array gives a body holding just the
    * count 0.
    */
   public static void writeBigDecimalArray(Parcel parcel, int fieldId, BigDecimal[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         int count = value.length;
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            parcel.writeByteArray(value[i].unscaledValue().toByteArray());
            parcel.writeInt(value[i].scale());
         }

         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Same encoding as the unscaled part of writeBigDecimal, with no scale. For example, 255
    * becomes the two bytes 0x00 0xFF, because the sign bit needs a leading zero byte.
    */
   public static void writeBigInteger(Parcel parcel, int fieldId, BigInteger value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         parcel.writeByteArray(value.toByteArray());
         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Writes the count first, then each element's length-prefixed bytes. Elements must be non-null.
    */
   public static void writeBigIntegerArray(Parcel parcel, int fieldId, BigInteger[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         int count = value.length;
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            parcel.writeByteArray(value[i].toByteArray());
         }

         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * A boolean takes a full 4-byte int, 1 or 0, so the width is 4. For field id 3 the header is
    * 0x00040003.
    */
   public static void writeBoolean(Parcel parcel, int fieldId, boolean value) {
      writeCompactHeader(parcel, fieldId, 4);
      parcel.writeInt(value ? 1 : 0);
   }

   public static void writeBooleanArray(Parcel parcel, int fieldId, boolean[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // The body length is whatever Parcel.writeBooleanArray produced, measured afterwards by
         // closeHeader.
         parcel.writeBooleanArray(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * A present value is unboxed and written byte for byte like writeBoolean.
    */
   public static void writeBooleanObject(Parcel parcel, int fieldId, Boolean value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         writeCompactHeader(parcel, fieldId, 4);
         parcel.writeInt(value ? 1 : 0);
      }
   }

   public static void writeBundle(Parcel parcel, int fieldId, Bundle value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // The Bundle's encoded size is not known in advance, so it is measured by closeHeader
         // after writing.
         parcel.writeBundle(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeByteArray(Parcel parcel, int fieldId, byte[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         parcel.writeByteArray(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeDouble(Parcel parcel, int fieldId, double value) {
      // Width 8 matches the 8 bytes a Parcel uses for a double.
      writeCompactHeader(parcel, fieldId, 8);
      parcel.writeDouble(value);
   }

   public static void writeDoubleArray(Parcel parcel, int fieldId, double[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // The length slot covers the array's own count and elements as written by
         // Parcel.writeDoubleArray.
         parcel.writeDoubleArray(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeDoubleObject(Parcel parcel, int fieldId, Double value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         // A present value is unboxed and written exactly like writeDouble.
         writeCompactHeader(parcel, fieldId, 8);
         parcel.writeDouble(value);
      }
   }

   public static void writeFloat(Parcel parcel, int fieldId, float value) {
      // A float occupies 4 bytes, hence width 4.
      writeCompactHeader(parcel, fieldId, 4);
      parcel.writeFloat(value);
   }

   public static void writeFloatArray(Parcel parcel, int fieldId, float[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         parcel.writeFloatArray(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeFloatObject(Parcel parcel, int fieldId, Float value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         // A present value is written exactly like writeFloat.
         writeCompactHeader(parcel, fieldId, 4);
         parcel.writeFloat(value);
      }
   }

   public static void writeBinder(Parcel parcel, int fieldId, IBinder value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // writeStrongBinder records an object reference rather than plain data. The patched body
         // length still covers whatever that call adds.
         parcel.writeStrongBinder(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Field id 3 with value 7 produces two ints: header 0x00040003, then 7.
    */
   public static void writeInt(Parcel parcel, int fieldId, int value) {
      writeCompactHeader(parcel, fieldId, 4);
      parcel.writeInt(value);
   }

   public static void writeIntArray(Parcel parcel, int fieldId, int[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         parcel.writeIntArray(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeLong(Parcel parcel, int fieldId, long value) {
      // A long occupies 8 bytes, hence width 8.
      writeCompactHeader(parcel, fieldId, 8);
      parcel.writeLong(value);
   }

   public static void writeLongArray(Parcel parcel, int fieldId, long[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         parcel.writeLongArray(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeLongObject(Parcel parcel, int fieldId, Long value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         // A present value is written exactly like writeLong.
         writeCompactHeader(parcel, fieldId, 8);
         parcel.writeLong(value);
      }
   }

   public static void writeParcel(Parcel parcel, int fieldId, Parcel value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // Copies every byte of value, from offset 0 to its dataSize, regardless of value's
         // current position.
         parcel.appendFrom(value, 0, value.dataSize());
         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Each entry is written as its byte size followed by its raw bytes. A null entry becomes a lone
    * size 0 with no bytes, which matches an empty parcel.
    */
   public static void writeParcelList(Parcel parcel, int fieldId, List value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         int count = value.size();
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            // An element that is not a Parcel fails this cast with a ClassCastException.
            Parcel item = (Parcel)value.get(i);
            if (item != null) {
               parcel.writeInt(item.dataSize());
               parcel.appendFrom(item, 0, item.dataSize());
            } else {
               parcel.writeInt(0);
            }
         }

         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeParcelable(Parcel parcel, int fieldId, Parcelable parcelable, int startFlags, boolean nullAllowed) {
      if (parcelable == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // The parcelable writes its own contents into the body using startFlags, and closeHeader
         // then measures how much it wrote.
         parcelable.writeToParcel(parcel, startFlags);
         closeHeader(parcel, bodyPosition);
      }
   }

   private static int startHeader(Parcel parcel, int fieldId) {
      // the body length is written as 0 here and patched by closeHeader
      int header = fieldId | -65536;
      parcel.writeInt(header);
      parcel.writeInt(0);
      // The caller keeps this body start and must pass it to closeHeader after writing the body.
      // Each nested block holds its own position, so blocks can nest.
      return parcel.dataPosition();
   }

   private static void closeHeader(Parcel parcel, int bodyPosition) {
      int endPosition = parcel.dataPosition();
      // The length slot is the int just before bodyPosition. For example, a body from 8 to 20
      // writes 12 at offset 4. The position is then restored to 20 so writing continues after the
      // body.
      parcel.setDataPosition(bodyPosition - 4);
      parcel.writeInt(endPosition - bodyPosition);
      parcel.setDataPosition(endPosition);
   }

   /**
    * fieldId must stay below 65536, or its upper bits would merge with the width. For example,
    * field id 2 with width 8 gives 0x00080002.
    */
   private static void writeCompactHeader(Parcel parcel, int fieldId, int width) {
      // value width goes into the upper 16 bits
      int header = fieldId | width << 16;
      parcel.writeInt(header);
   }

   public static void writeString(Parcel parcel, int fieldId, String value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // The string's size is not fixed, so it goes in a length-prefixed body.
         parcel.writeString(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeStringArray(Parcel parcel, int fieldId, String[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // Parcel.writeStringArray handles the count and any null entries inside the body.
         parcel.writeStringArray(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   public static void writeStringList(Parcel parcel, int fieldId, List value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         // The list must hold strings for Parcel.writeStringList; the body is measured afterwards.
         parcel.writeStringList(value);
         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Writes the count, then for each slot either a single int 0 for null or a size-prefixed
    * element from writeNestedParcelable, each written with startFlags.
    */
   public static void writeParcelableArray(Parcel parcel, int fieldId, Parcelable[] value, int startFlags, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         int count = value.length;
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            Parcelable item = value[i];
            if (item == null) {
               parcel.writeInt(0);
            } else {
               writeNestedParcelable(parcel, item, startFlags);
            }
         }

         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Same layout as writeParcelableArray, but every element is written with flags 0. Elements must
    * be Parcelable or null.
    */
   public static void writeParcelableList(Parcel parcel, int fieldId, List value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, fieldId, 0);
         }

      } else {
         int bodyPosition = startHeader(parcel, fieldId);
         int count = value.size();
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            Parcelable item = (Parcelable)value.get(i);
            if (item == null) {
               parcel.writeInt(0);
            } else {
               writeNestedParcelable(parcel, item, 0);
            }
         }

         closeHeader(parcel, bodyPosition);
      }
   }

   /**
    * Writes 1 as a size placeholder, lets the item write itself, then seeks back, overwrites the
    * placeholder with the byte count and returns to the end. For example, if an item writes 24
    * bytes starting at 104, the int at 100 becomes 24 and writing resumes at 128.
    */
   private static void writeNestedParcelable(Parcel parcel, Parcelable item, int startFlags) {
      int sizePosition = parcel.dataPosition();
      parcel.writeInt(1);
      int elementPosition = parcel.dataPosition();
      item.writeToParcel(parcel, startFlags);
      int endPosition = parcel.dataPosition();
      parcel.setDataPosition(sizePosition);
      parcel.writeInt(endPosition - elementPosition);
      parcel.setDataPosition(endPosition);
   }

   /**
    * Opens an outer block with a fixed id. The caller writes its fields, then passes the returned
    * position to finishHeader, which fills in the block length.
    */
   public static int beginHeader(Parcel parcel) {
      return startHeader(parcel, 20293);
   }

   /**
    * bodyPosition must be the value returned by the matching beginHeader, or the wrong slot is
    * overwritten.
    */
   public static void finishHeader(Parcel parcel, int bodyPosition) {
      closeHeader(parcel, bodyPosition);
   }
}
