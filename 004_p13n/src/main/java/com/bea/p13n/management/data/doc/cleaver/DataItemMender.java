package com.bea.p13n.management.data.doc.cleaver;

import com.bea.p13n.management.data.doc.DefaultDocumentProcessor;
import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataItemResultSet;
import com.bea.p13n.management.data.repository.MasterDataRepository;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.Result;
import com.bea.p13n.management.data.repository.internal.DataItemImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Joins the parts that an item of several documents is stored as (see DefaultDocumentProcessor)
 * back into that item: all its parts in the repository, in order, under one {@code <documents>}
 * root, with the first part's metadata.
 */
public final class DataItemMender {
    private static final Pattern PART = Pattern.compile("(.*)" + Pattern.quote(DefaultDocumentProcessor.PART) + "(\\d+)");

    private DataItemMender() {}

    /** The result set with each item's parts replaced by the item, where its first part was. */
    public static DataItemResultSet mend(DataItemResultSet resultSet, MasterDataRepository repository)
        throws PersistenceException
    {
        List<Object> items = new ArrayList<Object>();
        Set<String> mended = new HashSet<String>();
        for (Object o : resultSet.getDataItems()) {
            Matcher m = PART.matcher(((DataItem) o).getUri());
            if (!m.matches()) {
                items.add(o);
            } else if (mended.add(m.group(1))) {
                items.add(join(m.group(1), repository));
            }
        }
        DataItemResultSet result = MessageFactory.createDataItemResultSet(items);
        result.setResult(resultSet.getResult());
        return result;
    }

    /** The regular expression of the URIs of the parts of the item at the URI. */
    public static String partsOf(String uri) {
        return Pattern.quote(uri + DefaultDocumentProcessor.PART) + "\\d+";
    }

    private static DataItem join(String uri, MasterDataRepository repository) throws PersistenceException {
        String partPrefix = uri + DefaultDocumentProcessor.PART;
        DataItemResultSet parts = repository.getPersistenceManager().query(repository,
            MessageFactory.createDataItemQuery(partsOf(uri), null, true));
        if (!Result.OK.equals(parts.getResult())) {
            throw new PersistenceException("Parts of " + uri + " not read: " + parts.getResult());
        }
        List<DataItem> sorted = new ArrayList<DataItem>(parts.getDataItems());
        sorted.sort(Comparator.comparingInt(d -> Integer.parseInt(d.getUri().substring(partPrefix.length()))));
        StringBuilder data = new StringBuilder("<" + DefaultDocumentProcessor.CONTAINER + ">");
        for (DataItem part : sorted) {
            data.append(part.getData());
        }
        data.append("</" + DefaultDocumentProcessor.CONTAINER + ">");
        DataItemImpl item = new DataItemImpl(sorted.get(0), false);
        item.setUri(uri);
        item.setData(data.toString());
        return item;
    }
}
