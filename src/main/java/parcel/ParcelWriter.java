package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Writes fields as tagged records. Each record starts with an int whose low 16 bits are the field
 * id. Its high 16 bits are one of two things. In the compact form they hold the body width in
 * bytes. In the long form they are all ones, and a second int with the body length follows. Field
 * ids must fit in 16 bits, or they spill into the width bits.
 */
public abstract class ParcelWriter {
   public static void writeBigDecimal(Parcel parcel, int header_id, BigDecimal value, boolean nullAllowed) {
      // If the value is null and nullAllowed is set, this writes a compact header of width 0. If
      // nullAllowed is not set, the field is left out entirely and no record with this id appears.
      // Every nullable writer below follows the same rule.
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         // The value is stored as its unscaled two's-complement bytes followed by the scale, where
         // value = unscaled × 10^-scale. For example, 12.34 is written as the bytes of 1234 and
         // the scale 2.
         parcel.writeByteArray(value.unscaledValue().toByteArray());
         parcel.writeInt(value.scale());
         closeHeader(parcel, body_position);
      }
   }

   public static void writeBigDecimalArray(Parcel parcel, int header_id, BigDecimal[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         // Every element must be non-null; a null element throws NullPointerException from
         // unscaledValue.
         int count = value.length;
         parcel.writeInt(count);

         // Each element is a length-prefixed byte array followed by its int scale. Elements
         // therefore vary in width and can only be read in order.
         for(int i = 0; i < count; ++i) {
            parcel.writeByteArray(value[i].unscaledValue().toByteArray());
            parcel.writeInt(value[i].scale());
         }

         closeHeader(parcel, body_position);
      }
   }

   public static void writeBigInteger(Parcel parcel, int header_id, BigInteger value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeByteArray(value.toByteArray());
         closeHeader(parcel, body_position);
      }
   }

   public static void writeBigIntegerArray(Parcel parcel, int header_id, BigInteger[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         int count = value.length;
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            parcel.writeByteArray(value[i].toByteArray());
         }

         closeHeader(parcel, body_position);
      }
   }

   public static void writeBoolean(Parcel parcel, int header_id, boolean value) {
      // A boolean takes a full 4-byte int, 1 or 0, to match the declared width.
      writeCompactHeader(parcel, header_id, 4);
      parcel.writeInt(value ? 1 : 0);
   }

   public static void writeBooleanArray(Parcel parcel, int header_id, boolean[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeBooleanArray(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeBooleanObject(Parcel parcel, int header_id, Boolean value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         // Once non-null, a boxed value uses the same compact form as its primitive writer.
         writeCompactHeader(parcel, header_id, 4);
         parcel.writeInt(value ? 1 : 0);
      }
   }

   public static void writeBundle(Parcel parcel, int header_id, Bundle value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeBundle(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeByteArray(Parcel parcel, int header_id, byte[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeByteArray(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeDouble(Parcel parcel, int header_id, double value) {
      // The width in the header must match the bytes actually written after it, which is 8 for a
      // double.
      writeCompactHeader(parcel, header_id, 8);
      parcel.writeDouble(value);
   }

   public static void writeDoubleArray(Parcel parcel, int header_id, double[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeDoubleArray(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeDoubleObject(Parcel parcel, int header_id, Double value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         writeCompactHeader(parcel, header_id, 8);
         parcel.writeDouble(value);
      }
   }

   public static void writeFloat(Parcel parcel, int header_id, float value) {
      writeCompactHeader(parcel, header_id, 4);
      parcel.writeFloat(value);
   }

   public static void writeFloatArray(Parcel parcel, int header_id, float[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeFloatArray(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeFloatObject(Parcel parcel, int header_id, Float value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         writeCompactHeader(parcel, header_id, 4);
         parcel.writeFloat(value);
      }
   }

   public static void writeBinder(Parcel parcel, int header_id, IBinder value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeStrongBinder(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeInt(Parcel parcel, int header_id, int value) {
      writeCompactHeader(parcel, header_id, 4);
      parcel.writeInt(value);
   }

   public static void writeIntArray(Parcel parcel, int header_id, int[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeIntArray(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeLong(Parcel parcel, int header_id, long value) {
      writeCompactHeader(parcel, header_id, 8);
      parcel.writeLong(value);
   }

   public static void writeLongArray(Parcel parcel, int header_id, long[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeLongArray(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeLongObject(Parcel parcel, int header_id, Long value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         writeCompactHeader(parcel, header_id, 8);
         parcel.writeLong(value);
      }
   }

   public static void writeParcel(Parcel parcel, int header_id, Parcel value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         // Copies all of value's data, from offset 0, whatever its current position is.
         parcel.appendFrom(value, 0, value.dataSize());
         closeHeader(parcel, body_position);
      }
   }

   public static void writeParcelList(Parcel parcel, int header_id, List value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         // Each element is prefixed by its byte length. A null element becomes length 0, so it
         // cannot be told apart from an empty parcel. Elements must be Parcel or null, or the cast
         // throws ClassCastException.
         int count = value.size();
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            Parcel item = (Parcel)value.get(i);
            if (item != null) {
               parcel.writeInt(item.dataSize());
               parcel.appendFrom(item, 0, item.dataSize());
            } else {
               parcel.writeInt(0);
            }
         }

         closeHeader(parcel, body_position);
      }
   }

   public static void writeParcelable(Parcel parcel, int header_id, Parcelable parcelable, int startFlags, boolean nullAllowed) {
      if (parcelable == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcelable.writeToParcel(parcel, startFlags);
         closeHeader(parcel, body_position);
      }
   }

   private static int startHeader(Parcel parcel, int header_id) {
      // the body length is written as 0 here and patched by closeHeader
      int compact_header_id = header_id | -65536;
      parcel.writeInt(compact_header_id);
      parcel.writeInt(0);
      return parcel.dataPosition();
   }

   private static void closeHeader(Parcel parcel, int body_position) {
      int end_position = parcel.dataPosition();
      // The length slot is the int just before body_position. For example, a body from 8 to 20
      // writes 12 at offset 4. The position is then restored to 20 so writing continues after the
      // body.
      parcel.setDataPosition(body_position - 4);
      parcel.writeInt(end_position - body_position);
      parcel.setDataPosition(end_position);
   }

   private static void writeCompactHeader(Parcel parcel, int header_id, int width) {
      // value width goes into the upper 16 bits
      int compact_header_id = header_id | width << 16;
      parcel.writeInt(compact_header_id);
   }

   public static void writeString(Parcel parcel, int header_id, String value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeString(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeStringArray(Parcel parcel, int header_id, String[] value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeStringArray(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeStringList(Parcel parcel, int header_id, List value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         parcel.writeStringList(value);
         closeHeader(parcel, body_position);
      }
   }

   public static void writeParcelableArray(Parcel parcel, int header_id, Parcelable[] value, int startFlags, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         int count = value.length;
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            Parcelable item = value[i];
            // A null element is written as a bare 0 where a length would go.
            if (item == null) {
               parcel.writeInt(0);
            } else {
               writeNestedParcelable(parcel, item, startFlags);
            }
         }

         closeHeader(parcel, body_position);
      }
   }

   public static void writeParcelableList(Parcel parcel, int header_id, List value, boolean nullAllowed) {
      if (value == null) {
         if (nullAllowed) {
            writeCompactHeader(parcel, header_id, 0);
         }

      } else {
         int body_position = startHeader(parcel, header_id);
         int count = value.size();
         parcel.writeInt(count);

         for(int i = 0; i < count; ++i) {
            Parcelable item = (Parcelable)value.get(i);
            if (item == null) {
               parcel.writeInt(0);
            } else {
               // List items are always written with flags 0, whereas the array form passes
               // startFlags through.
               writeNestedParcelable(parcel, item, 0);
            }
         }

         closeHeader(parcel, body_position);
      }
   }

   private static void writeNestedParcelable(Parcel parcel, Parcelable item, int startFlags) {
      // Reserves a length slot, writes the element body, then patches the slot with the body's
      // byte length. The 1 is only a placeholder. An element that writes nothing also gets 0, the
      // same as a null element.
      int size_position = parcel.dataPosition();
      parcel.writeInt(1);
      int elem_position = parcel.dataPosition();
      item.writeToParcel(parcel, startFlags);
      int end_position = parcel.dataPosition();
      parcel.setDataPosition(size_position);
      parcel.writeInt(end_position - elem_position);
      parcel.setDataPosition(end_position);
   }

   public static int beginHeader(Parcel parcel) {
      // Opens a long-form header with the fixed id 20293. The returned position must be passed to
      // finishHeader once the body has been written.
      return startHeader(parcel, 20293);
   }

   public static void finishHeader(Parcel parcel, int body_position) {
      closeHeader(parcel, body_position);
   }
}
