/*
 * Reports JDBC parameter metadata for a fixed number of parameters. Every index is described
 * alike, as an IN parameter of type VARCHAR mapped to String.
 */
package IxveZo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

class FixedParameterMetaData implements ParameterMetaData
{
	private int count;
	
	public FixedParameterMetaData(int count)
	{
		this.count = count;
	}
	
	public int getParameterCount() throws SQLException
	{
		return count;
	}

	public int isNullable(int param) throws SQLException
	{
		// 0 equals ParameterMetaData.parameterNoNulls.
		return 0;
	}

	public boolean isSigned(int param) throws SQLException
	{
		return false;
	}

	public int getPrecision(int param) throws SQLException
	{
		return 0;
	}

	public int getScale(int param) throws SQLException
	{
		return 0;
	}

	public int getParameterType(int param) throws SQLException
	{
		return Types.VARCHAR;
	}

	public String getParameterTypeName(int param) throws SQLException
	{
		return "VARCHAR";
	}

	public String getParameterClassName(int param) throws SQLException
	{
		return "java.lang.String";
	}

	public int getParameterMode(int param) throws SQLException
	{
		return ParameterMetaData.parameterModeIn;
	}

	public <T> T unwrap(Class<T> type) throws SQLException
	{
		if (type.isInstance(this)) return type.cast(this);
		// Only this object itself can be unwrapped; any other requested type raises
		// QbSqlException.
		throw new QbSqlException("Not a wrapper for " + type.getName());
	}

	public boolean isWrapperFor(Class<?> type)
	{
		return type.isInstance(this);
	}
}
