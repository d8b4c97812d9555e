// Stand-in host for this project: the in-memory CyTable of the stand-in Cytoscape API, not Cytoscape's code.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/** A table of rows keyed by the primary-key column; column names compare ignoring case. */
public class Table implements CyTable {

	private static long lastSuid;

	private final Long suid = newSuid();
	private final String title;
	private final Column primaryKey;
	private final Map<String, Column> columns = new LinkedHashMap<String, Column>();
	private final Map<Object, Row> rows = new LinkedHashMap<Object, Row>();

	/** SUIDs of networks, nodes, edges and tables, unique in this program. */
	static synchronized Long newSuid() {
		return ++lastSuid;
	}

	public Table(String title, String primaryKey, Class<?> primaryKeyType) {
		this.title = title;
		createColumn(primaryKey, primaryKeyType, true);
		this.primaryKey = columns.get(key(primaryKey));
	}

	private static String key(String columnName) {
		return columnName.toLowerCase(Locale.ROOT);
	}

	public Long getSUID() {
		return suid;
	}

	public String getTitle() {
		return title;
	}

	public String toString() {
		return title;
	}

	public CyColumn getPrimaryKey() {
		return primaryKey;
	}

	public CyColumn getColumn(String columnName) {
		return columns.get(key(columnName));
	}

	public Collection<CyColumn> getColumns() {
		return new ArrayList<CyColumn>(columns.values());
	}

	/**
	 * The isImmutable flag is ignored in this stub, so every column is created the same way,
	 * unlike Cytoscape, where a column created as immutable cannot be deleted. The list columns
	 * made through createListColumn pass the flag here and are treated the same way.
	 */
	public void createColumn(String columnName, Class<?> type, boolean isImmutable) {
		if (columns.containsKey(key(columnName)))
			throw new IllegalArgumentException("column " + columnName + " exists in table " + title);
		columns.put(key(columnName), new Column(columnName, type));
	}

	public void createListColumn(String columnName, Class<?> listElementType, boolean isImmutable) {
		createColumn(columnName, List.class, isImmutable);
		columns.get(key(columnName)).listElementType = listElementType;
	}

	public CyRow getRow(Object primaryKeyValue) {
		if (!primaryKey.type.isInstance(primaryKeyValue))
			throw new IllegalArgumentException("key " + primaryKeyValue + " is not a " + primaryKey.type.getSimpleName());
		Row row = rows.get(primaryKeyValue);
		if (row == null) {
			row = new Row(primaryKeyValue);
			rows.put(primaryKeyValue, row);
		}
		return row;
	}

	public List<CyRow> getAllRows() {
		return new ArrayList<CyRow>(rows.values());
	}

	public Collection<CyRow> getMatchingRows(String columnName, Object value) {
		List<CyRow> found = new ArrayList<CyRow>();
		for (Row row : rows.values())
			if (Objects.equals(row.values.get(key(columnName)), value))
				found.add(row);
		return found;
	}

	public boolean deleteRows(Collection<?> primaryKeys) {
		boolean changed = false;
		for (Object primaryKeyValue : primaryKeys)
			changed |= rows.remove(primaryKeyValue) != null;
		return changed;
	}

	final class Column implements CyColumn {
		final String name;
		final Class<?> type;
		Class<?> listElementType;

		Column(String name, Class<?> type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public Class<?> getType() {
			return type;
		}

		public Class<?> getListElementType() {
			return listElementType;
		}

		public <T> List<T> getValues(Class<T> valueType) {
			List<T> values = new ArrayList<T>();
			for (Row row : rows.values())
				values.add(row.get(name, valueType));
			return values;
		}
	}

	final class Row implements CyRow {
		final Map<String, Object> values = new LinkedHashMap<String, Object>();

		Row(Object primaryKeyValue) {
			values.put(key(primaryKey.name), primaryKeyValue);
		}

		public <T> T get(String columnName, Class<T> type) {
			Object value = values.get(key(columnName));
			if (value != null && !type.isInstance(value))
				throw new IllegalArgumentException("column " + columnName + " holds a " + value.getClass().getSimpleName()
						+ ", not a " + type.getSimpleName());
			return type.cast(value);
		}

		/** Setting the primary key with a value of its type leaves the key as it was. */
		public void set(String columnName, Object value) {
			Column column = columns.get(key(columnName));
			if (column == null)
				throw new IllegalArgumentException("no column " + columnName + " in table " + title);
			if (value != null && !column.type.isInstance(value))
				throw new IllegalArgumentException("column " + columnName + " is of type " + column.type.getSimpleName()
						+ ", not " + value.getClass().getSimpleName());
			if (column == primaryKey)
				return;
			if (value == null)
				values.remove(key(columnName));
			else
				values.put(key(columnName), value);
		}

		public Map<String, Object> getAllValues() {
			Map<String, Object> all = new LinkedHashMap<String, Object>();
			for (Column column : columns.values())
				all.put(column.name, values.get(key(column.name)));
			return all;
		}
	}
}
