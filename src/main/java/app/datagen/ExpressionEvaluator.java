package app.datagen;

import java.util.Vector;

/**
 * Function expressions evaluator class.
 * Used to evaluate any parameters expression used in calling functions -
 * (i.e. - constants, variables, mixed expressions...
 */
public final class ExpressionEvaluator
{
    // Keeps the expression received by the last evaluate() call.
    private String expression;
    // Keeps the current position into the expression being evaluated.
    private int position;

    // Keeps the last expression lexeme.
    private String lexeme;
    // Pre read token.
    private int pushedBack;

    // Stack of evaluated values.
    private Vector<DataValue> valueStack;
    // Keeps the current top of the stack.
    private int stackTop;
    // Cleared on every lexeme read.
    private int pendingReset;

    // Link to the main context (for variables and values).
    private PatternGenerator context;

    /**
     * Default constructor - initialize the required data members.
     */
    public ExpressionEvaluator()
    {
        // Start with an empty value stack and no pushed-back lexeme; evaluate() resets both.
        stackTop = 0;
        pendingReset = 0;
        valueStack = new Vector<DataValue>();
        pushedBack = 0;
    }


    /**
     * Read the next lexical item from the expression.
     * The item is saved into the class lexeme data member.
     */
    private void readLexeme()
    {
        // Any lexeme read clears this flag, even one replayed from the pushback below.
        pendingReset = 0;
        // A nonzero flag means the last lexeme was read but not used by the level that read it; it
        // is handed out again as is and the position does not move.
        if (pushedBack != 0)
        {
            pushedBack = 0;
            return;
        }

        lexeme = "";
        while (position < expression.length() &&
                (expression.charAt(position) == ' ' || expression.charAt(position) == '\t'))
        {
            position++;
        }

        // At the end of the input the lexeme is empty, and every parser loop treats that as its
        // stop signal.
        if (position >= expression.length())
        {
            lexeme = "";
            return;
        }

        // Identifier or variable - single @ or double @@.
        // Followed by a quoted name or by digits.
        if (expression.charAt(position) == '@')
        {
            lexeme = "";
            lexeme += expression.charAt(position++);
            // This reads one past the '@' without a bounds check, so an expression ending in '@'
            // throws StringIndexOutOfBoundsException.
            if (expression.charAt(position) == '@')
                lexeme += expression.charAt(position++);

            // Quoted name.
            if (expression.charAt(position) == '\'')
            {
                lexeme += expression.charAt(position++);
                // The closing quote is copied even when the loop stopped at the end of the input,
                // so an unterminated name throws instead of being cut short.
                while (position < expression.length() && expression.charAt(position) != '\'')
                    lexeme += expression.charAt(position++);
                lexeme += expression.charAt(position++);
            }
            // Name without quotes.
            else
                // Read all digits, but no a dot.
                while (position < expression.length())
                    if ( !Character.isDigit(expression.charAt(position)) )
                        break;
                    else
                        lexeme += expression.charAt(position++);

        }

        // Start of a function name.
        // Read characters up to the matching closing parenthesis.
        else if (expression.charAt(position) == '$')
        {
            // The depth counts the open parentheses. The closing one that brings it back to zero
            // is left for the append after the loop, so "$f(g(1))" is read as one lexeme.
            int depth = 0;
            lexeme = "";
            lexeme += expression.charAt(position++);

            while (position < expression.length())
            {
                // A ')' seen before any '(' takes the depth to -1, so it never matches zero and
                // the scan goes on.
                if (expression.charAt(position) == ')')
                    if (--depth == 0)
                        break;
                if (expression.charAt(position) == '(')
                    depth++;

                lexeme += expression.charAt(position++);
            }

            // This appends the matching ')'. If the loop ran off the end, this append throws.
            lexeme += expression.charAt(position++);
        }

        // Constant or numeric value - we read all digits.
        // Allow a single dot, a single exponent and a sign after the exponent.
        else if (Character.isDigit(expression.charAt(position)))
        {
            int dotFound = 0;
            int expoFound = 0;
            lexeme = "";
            lexeme += expression.charAt(position++);
            while (position < expression.length())
            {
                // This keeps only the first dot: "1.2.3" is read as "1.2", and the second dot
                // starts the next lexeme.
                if (expression.charAt(position) == '.')
                {
                    if (dotFound > 0)
                        break;
                    dotFound++;
                }
                else if (expression.charAt(position) == 'e' || expression.charAt(position) == 'E')
                {
                    if (expoFound > 0)
                        break;
                    expoFound++;
                }
                else
                if (expression.charAt(position) == '-' || expression.charAt(position) == '+')
                {
                    // A sign stays inside the number only right after an exponent letter, as in
                    // "1e-5". A sign anywhere else ends the number, so "3-2" gives "3", then "-",
                    // then "2".
                    char lastChar = lexeme.charAt(lexeme.length() - 1);
                    if (lastChar != 'e' && lastChar != 'E')
                        break;
                }
                else if ( !Character.isDigit(expression.charAt(position)) )
                    break;

                lexeme += expression.charAt(position);
                position++;
            }
        }

        // Any other operator.
        else
        {
            lexeme = "";
            char token = expression.charAt(position++);

            lexeme += token;
            // Any quote up to the next quote returns as a string constant.
            if (token == '\'')
            {
                // A string constant keeps both quotes. With no closing quote it runs to the end of
                // the input without raising an error.
                do
                {
                    if (position >= expression.length())
                        break;
                    token = expression.charAt(position++);
                    lexeme += token;
                } while (token != '\'');
            }
            // Check for 2-character tokens.
            else if (token == '>' || token == '<' || token == '=' || token == '!')
            {
                // This peeks one character ahead without a bounds check, so a trailing '<', '>',
                // '=' or '!' throws at the end of the input.
                token = expression.charAt(position);
                if (token == '=')
                    lexeme += token;
                else
                    return;
                position++;
            }
            else if (token == '&' && expression.charAt(position) == '&')
                position++;
            else if (token == '|' && expression.charAt(position) == '|')
                position++;
        }
    }

    /**
     * Parses a factor part value from the expression.
     * A factor is a constant or variable, or a parenthesized expression.
     */
    private void parseFactor() throws ExpressionException
    {
        readLexeme();
        if (0 >= lexeme.length())
            throw new ExpressionException("Expression.factor", "Unexpected empty lexema.", 82);

        // Parenthesized expression.
        if (lexeme.charAt(0) == '(')
        {
            // The inner expression leaves its value on the stack, and the ')' is then taken as the
            // next lexeme.
            parseExpression();
            readLexeme();
            if (lexeme.length() == 0 || lexeme.charAt(0) != ')')
                throw new ExpressionException("Expression.factor", "Factor error: expect ')'.", 80);
        }
        else
        {
            ParsedValue blk = new ParsedValue();

            // Constants with possible +/- prefix and @variables or functions.
        	switch (lexeme.charAt(0))
        	{
	            // Unary minus reads the next lexeme and has the context produce its value. The
	            // result is negated into a new value of the same type, so only int and float are
	            // kept; any other type is pushed as a default value.
	            case '-':
	            	readLexeme();
	                blk.text = lexeme;
	                DataValue tmp = new DataValue(context.generateMask(blk));
	                DataValue tmpNeg = new DataValue();
	                switch (tmp.type)
	                {
	                    case DT_INT:    tmpNeg.intValue = -tmp.intValue; break;
	                    case DT_FLOAT:  tmpNeg.type = DataType.DT_FLOAT; tmpNeg.floatValue =  -tmp.floatValue; break;
	                }
	                pushValue(tmpNeg);
	                return;
	
	            case '+':
	            	readLexeme();
	                blk.text = lexeme;
	                pushValue(new DataValue(context.generateMask(blk)));
	                return;
	
	            case '@':
	            case '$':
	                blk.text = lexeme;
	                // Variables and functions pass the suffix filled in by generateMask into the
	                // value.
	                pushValue(new DataValue(context.generateMask(blk), blk.suffix));
	                return;
        	}

            // Any lexeme that matches no case here pushes nothing, and the operator that follows
            // will then pop a default value.
            if (Character.isDigit(lexeme.charAt(0)) || lexeme.charAt(0) == '\'')
                pushValue(new DataValue(lexeme));
        }
    }


    /**
     * Parses a multiplication-and-division part of the current expression.
     */
    private void parseTerm() throws ExpressionException
    {
        // This loop handles the higher-precedence operators *, /, & and | from left to right on
        // top of the value already pushed.
        while (true)
        {
            readLexeme();
            if (lexeme.length() <= 0)
                break;

        	switch (lexeme.charAt(0))
        	{
	            // Evaluate a sub-expression and multiply/divide it to the current value.
	            case '*':
	            {
	                parseFactor();
	                // The right operand is popped first, because it was pushed last.
	                DataValue second = popValue(), first = popValue();
	                // The result keeps the right operand's type, so int * float becomes float. A
	                // non-numeric right operand is pushed back unchanged.
	                switch (second.type)
	                {
	                    case DT_INT:
	                        if (first.type == DataType.DT_INT)
	                            second.intValue *= first.intValue;
	
	                        if (first.type == DataType.DT_FLOAT)
	                        {
	                            second.type = DataType.DT_FLOAT;
	                            second.floatValue = second.intValue;
	                            second.floatValue *= first.type == DataType.DT_INT ? first.intValue : first.floatValue;
	                        }
	                        break;
	                    case DT_FLOAT:
	                        second.floatValue *= first.type == DataType.DT_INT ? first.intValue : first.floatValue;
	                        break;
	                }
	                pushValue(second);
	                break;
	            }
	
	            case '/':
	            {
	                parseFactor();
	                DataValue second = popValue(), first = popValue();
	                switch (first.type)
	                {
	                    case DT_INT:
	                        // Integer division runs for a nonzero divisor. With zero, the left value
	                        // is returned unchanged.
	                        if (second.type == DataType.DT_INT && second.intValue != 0)
	                            first.intValue /= second.intValue;
	
	                        if (second.type == DataType.DT_FLOAT)
	                        {
	                            first.type = DataType.DT_FLOAT;
	                            first.floatValue = first.intValue;
	                            double divisor;
	                            // Float division skips a zero divisor and leaves the left value as
	                            // it is.
	                            if ((divisor = second.type == DataType.DT_INT ? second.intValue : second.floatValue) != 0)
	                                first.floatValue /= divisor;
	                        }
	                        break;
	
	                    case DT_FLOAT:
	                        double divisor;
	                        if ((divisor = second.type == DataType.DT_INT ? second.intValue : second.floatValue) != 0)
	                            first.floatValue /= divisor;
	                        break;
	                }
	                pushValue(first);
	                break;
	            }
	
                // Evaluate a sub-expression and logically AND it to the current value.
	            case '&':
	            {
	                parseFactor();
	                DataValue second = popValue(), first = popValue();
	                // Truth is tested on the value of each operand's type. The result is the int 0
	                // or 1.
	                first.intValue = ((first.type == DataType.DT_FLOAT ? first.floatValue : first.intValue) == 0 || (second.type == DataType.DT_FLOAT ? second.floatValue : second.intValue) == 0) ? 0 : 1;
	                first.type = DataType.DT_INT;
	                pushValue(first);
	                break;
	            }
	
	            // Evaluate a sub-expression and logically OR it to the current value.
	            case '|':
	            {
	                parseFactor();
	                DataValue second = popValue(), first = popValue();
	                first.intValue = ((first.type == DataType.DT_FLOAT ? first.floatValue : first.intValue) == 0 && (second.type == DataType.DT_FLOAT ? second.floatValue : second.intValue) == 0) ? 0 : 1;
	                first.type = DataType.DT_INT;
	                pushValue(first);
	                break;
	            }
	
	            default:
	            	// Any other lexeme ends this level. The flag pushes the lexeme back so that
	            	// the comparison level reads it.
	            	pushedBack = 1;
	                return;
        	}
        }
        // The end of the input is pushed back too, so outer levels see the same empty lexeme.
        pushedBack = 1;
    }

    /**
     * Parses an operand (may be a parenthesized multiplication/division expression).
     */
    private void parseOperand() throws ExpressionException
    {
        parseFactor();
        parseTerm();
    }

    /**
     * Parses an additive part value from the translator expression.
     */
    private void parseComparison() throws ExpressionException
    {
        // This is the lowest-precedence loop. It handles +, - and the comparisons from left to
        // right, and each right side is parsed as an operand first.
        while (true)
        {
            readLexeme();
            if (lexeme.length() <= 0)
                break;

            char secondChar = ' ';
            char ch = lexeme.charAt(0);

            // The second character tells "<=" and ">=" apart from '<' and '>'. For '=' and '!' it
            // is ignored, so '=' and '==' mean the same.
            if (1 < lexeme.length())
                secondChar = lexeme.charAt(1);

        	switch (ch)
        	{
	            case '+':
	            {
	                parseOperand();
	                DataValue term1 = popValue();
	                pushValue(DataValue.add(popValue(), term1));
	                break;
	            }
	
	            case '-':
	            {
	                parseOperand();
	                DataValue second = popValue(), first = popValue();
	                switch (first.type)
	                {
	                    case DT_INT:
	                        if (second.type == DataType.DT_INT)
	                            first.intValue -= second.intValue;
	                        else if (second.type == DataType.DT_FLOAT)
	                        {
	                            first.type = DataType.DT_FLOAT;
	                            first.floatValue = first.intValue;
	                            first.floatValue -= (second.type == DataType.DT_INT ? second.intValue : second.floatValue);
	                        }
	                        else if (second.type == DataType.DT_TIME)
	                        {
	                        }
	                        else if (second.type == DataType.DT_DATE)
	                        {
	                        }
	                        break;
	                    case DT_FLOAT:
	                        first.floatValue -= (second.type == DataType.DT_INT ? second.intValue : second.floatValue);
	                        break;
	                    case DT_DATE:
	                        if (second.type == DataType.DT_DATE)
	                        {
	                            first.type = DataType.DT_INT;
	                            // The difference of two dates in days is only approximate: 365
	                            // days per year and 30.5 per month. For example, 2 months and 1
	                            // day give 61 + 1 = 62.
	                            first.intValue  = (first.date.year - second.date.year) * 365;
	                            first.intValue += (int)((first.date.month - second.date.month) * 30.5);
	                            first.intValue += (first.date.day - second.date.day);
	                        }
	                        else if (second.type == DataType.DT_INT)
	                        {
	                            // Subtracting days borrows from earlier months through daysInMonth
	                            // until the day is positive again. Going below January rolls back
	                            // to December of the year before.
	                            first.date.day -= second.intValue;
	                            while (first.date.day <= 0)
	                            {
	                                if (first.date.month > 1)
	                                    first.date.day += PatternGenerator.daysInMonth(--first.date.month);
	                                else
	                                {
	                                    first.date.year -= 1;
	                                    first.date.month = 12;
	                                    first.date.day += PatternGenerator.daysInMonth(12);
	                                }
	                            }
	                        }
	                        break;
	                    case DT_TIME:
	                        if (second.type == DataType.DT_INT)
	                        {
	                            // Borrowing uses 60, 60 and 24, and the hours wrap without
	                            // carrying.
	                            first.time.second -= second.intValue;
	                            while (first.time.second < 0)
	                            {
	                                first.time.second += 60;
	                                first.time.minute--;
	                            }
	                            while (first.time.minute < 0)
	                            {
                                    first.time.minute += 60;
                                    first.time.hour--;
	                            }
	                            while (first.time.hour < 0)
	                            {
                                    first.time.hour += 24;
	                            }
	                        }
	                        break;
	                }
	                pushValue(first);
	                break;
	            }
	
	            case '=':
	            {
	                parseOperand();
	                DataValue term1 = popValue();
	                pushValue(new DataValue(DataValue.equal(popValue(), term1)));
	                break;
	            }
	
	            case '!':
	            {
	                parseOperand();
	                DataValue term1 = popValue();
	                DataValue dValue = new DataValue(DataValue.equal(popValue(), term1));
	                // '!' and "!=" both turn the equality result around.
	                dValue.intValue = 1 - dValue.intValue;
	                pushValue(dValue);
	                break;
	            }
	
	            case '<':
	            {
	                parseOperand();
	                DataValue term1 = popValue();
	                if (secondChar == '=')
	                {
	                    // "<=" is computed as not greater-than, and ">=" below as not less-than,
	                    // giving 0 or 1.
	                    DataValue value = new DataValue(DataValue.greaterThan(popValue(), term1));
	                    value.intValue = 1 - value.intValue;
	                    pushValue(value);
	                }
	                else
	                    pushValue(new DataValue(DataValue.lessThan(popValue(), term1)));
	                break;
	            }
	
	            case '>':
	            {
	                parseOperand();
	                DataValue term1 = popValue();
	                if (secondChar == '=')
	                {
	                    DataValue value = new DataValue(DataValue.lessThan(popValue(), term1));
	                    value.intValue = 1 - value.intValue;
	                    pushValue(value);
	                }
	                else
	                    pushValue(new DataValue(DataValue.greaterThan(popValue(), term1)));
	                break;
	            }
	
	            // This includes ')', which is pushed back for the factor that opened the
	            // parenthesis.
	            default:
	            	pushedBack = 1;
	                return;
        	}
        }
        pushedBack = 1;
    }

    /**
     * Parses a complete expression, leaving its value on the stack.
     */
    private void parseExpression() throws ExpressionException
    {
        // A complete expression is a first operand, then any chain of comparison or additive
        // operators.
        parseOperand();
        parseComparison();
    }


    /**
     * Evaluates an input expression text and returns the resulting value as a string.
     */
    public final String evaluate(String expr, PatternGenerator main) throws ExpressionException
    {
        // The pushback flag and the stack are reset, so nothing is left over from a failed parse;
        // popping an empty stack gives a default value.
        pushedBack = 0;
        stackTop = 0;
        expression = expr;
        position = 0;

        context = main;
        parseExpression();
        // Trailing text that no parser level uses is left behind without raising an error.
        return popValue().toString();
    }

    /**
     * Pushes a value to the stack.
     * @param value DataValue to push onto the stack.
     */
    private void pushValue(DataValue value)
    {
        // Stack slots are reused by overwriting, so the vector never shrinks.
        if (stackTop < valueStack.size())
            valueStack.set(stackTop, value);
        else
            valueStack.add(value);
        stackTop++;
    }

    /**
     * Pops a value from the stack.
     * @return DataValue popped from the stack.
     */
    private DataValue popValue()
    {
        if (stackTop > 0)
            return valueStack.get(--stackTop);

        // An empty stack gives a default value instead of throwing.
        return new DataValue();
    }
}
