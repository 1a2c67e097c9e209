/*
 * Holds the navigation argument of the documents list screen, a non-null template. fromBundle
 * reads it under the key "template" and throws if the key is missing, if the stored value is null,
 * or if Template is neither Parcelable nor Serializable. Equality, hash code and text form depend
 * only on the template.
 */
package app.documents.tasks;

import android.os.Bundle;
import android.os.Parcelable;

import com.selribex.dct.documents.data.Template;

import java.io.Serializable;

import androidx.navigation.NavArgs;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentsListArgs
    implements NavArgs
{

    public static final DocumentsListArgs fromBundle(Bundle bundle)
    {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // The class loader is set before reading so that the Bundle can unmarshal the stored
        // Template.
        bundle.setClassLoader(DocumentsListArgs.class.getClassLoader());
        if (bundle.containsKey("template"))
        {
            // This check is made on the class and not the value, so if it fails it fails the same
            // way for every bundle.
            if (Parcelable.class.isAssignableFrom(Template.class) || Serializable.class.isAssignableFrom(Template.class))
            {
                Template template = (Template)bundle.get("template");
                if (template == null)
                {
                    throw new IllegalArgumentException("Argument \"template\" is marked as non-null but was passed a null value.");
                } else
                {
                    return new DocumentsListArgs(template);
                }
            } else
            {
                String name = Template.class.getName();
                throw new UnsupportedOperationException((new StringBuilder(name)).append(" must implement Parcelable or Serializable or must be an Enum.").toString());
            }
        } else
        {
            throw new IllegalArgumentException("Required argument \"template\" is missing and does not have an android:defaultValue");
        }
    }

    public final boolean equals(Object obj)
    {
        if (this != obj)
        {
            if (obj instanceof DocumentsListArgs)
            {
                if (Intrinsics.areEqual(template, ((DocumentsListArgs) (obj)).template))
                {
                    return true;
                }
            }
            return false;
        } else
        {
            return true;
        }
    }

    public final int hashCode()
    {
        Template template1 = template;
        // The constructor rejects a null template, so the 0 branch is not reached for instances
        // built through it.
        return template1 == null ? 0 : template1.hashCode();
    }

    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder("DocumentsListFragmentArgs(template=");
        stringbuilder.append(template);
        stringbuilder.append(')');
        return stringbuilder.toString();
    }

    public final Template template;

    public DocumentsListArgs(Template template1)
    {
        Intrinsics.checkNotNullParameter(template1, "template");
        template = template1;
    }
}
