/*
 * Deserializes objects while rewriting each class descriptor. The stored class name is passed
 * through ClassNameResolver, and when it names one of three listed classes whose serialVersionUID
 * differs from the local one, the local descriptor replaces the stored one so reading can go on.
 * WatermarkSettings reads its saved settings through this stream.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ClassNameResolver;
import com.talsalia.vmark.imaging.SerializableImage;
import com.talsalia.vmark.watermark.items.DropShadowFilter;
import com.talsalia.vmark.watermark.items.MultiFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
 * ObjectInputStream that resolves serialized class names and uses the local
 * class descriptor for known classes
 *
 */
class ClassFilterObjectInputStream extends ObjectInputStream {

    /**
     * Only these classes get the serialVersionUID override, and membership is tested with indexOf.
     */
    private final List<Class> allowedClasses = Arrays.asList(
        SerializableImage.class,
        DropShadowFilter.class,
        MultiFilter.class
    );

    public ClassFilterObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        // Returned unchanged on every path except the UID mismatch below.
        ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();
        Class localClass;
        try {
            // Map the serialized class name to the local class name
            String currentClassName = ClassNameResolver.resolve(resultClassDescriptor.getName());
            localClass = Class.forName(currentClassName);
        } catch (ClassNotFoundException ex) {
            // A name that resolves to no local class is not treated as an error here, and the
            // stored descriptor is passed on as read.
            return resultClassDescriptor;
        }

        // Use the local definition of known serializable classes when the
        // serialVersionUID differs
        if (allowedClasses.indexOf(localClass) >= 0) {
            ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
            if (localClassDescriptor != null) {
                final long localSUID = localClassDescriptor.getSerialVersionUID();
                final long externalSUID = resultClassDescriptor.getSerialVersionUID();
                // For example, a stored UID of 1 and a local UID of 2 returns the local
                // descriptor, while equal UIDs keep the stored one.
                if (externalSUID != localSUID) {
                    return localClassDescriptor;
                }
            }
        }
        return resultClassDescriptor;
    }

}
