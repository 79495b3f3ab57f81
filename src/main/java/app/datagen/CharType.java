package app.datagen;

/**
 * Kind of character run the tokenizer is in: none, digits or letters.
 */
enum CharType
{
  OTHER,  DIGIT,  LETTER;
}
