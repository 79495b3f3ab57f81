/*
 * Type tags telling which fields of a DataValue hold its value.
 */
package app.datagen;

enum DataType
{
    DT_INT,
    DT_FLOAT,
    DT_DATE,
    DT_TIME,
    DT_STRING
};
