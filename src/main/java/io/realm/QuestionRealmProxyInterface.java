// Written for the Realm stand-in (stubs/io/realm): the accessor interface the Realm 3.x/4.x
// annotation processor generated for Question, a realmGet$/realmSet$ pair per persisted field.
// com.alvenix.certmodule.entity.Question implements it over its plain fields.
package io.realm;

/**
 * The name after each dollar sign matches a persisted field name, and query strings use those
 * names. The test counts questions with equalTo("event_code", ...), which is the field behind
 * realmGet$event_code.
 */
public interface QuestionRealmProxyInterface {
    long realmGet$idx();
    void realmSet$idx(long value);

    String realmGet$question();
    void realmSet$question(String value);

    String realmGet$exam1();
    void realmSet$exam1(String value);

    String realmGet$exam2();
    void realmSet$exam2(String value);

    String realmGet$exam3();
    void realmSet$exam3(String value);

    String realmGet$exam4();
    void realmSet$exam4(String value);

    String realmGet$exam5();
    void realmSet$exam5(String value);

    /**
     * answer is stored as a String. So are number, que_num and year below.
     */
    String realmGet$answer();
    void realmSet$answer(String value);

    String realmGet$event_code();
    void realmSet$event_code(String value);

    String realmGet$subject_code();
    void realmSet$subject_code(String value);

    String realmGet$number();
    void realmSet$number(String value);

    String realmGet$test_class();
    void realmSet$test_class(String value);

    String realmGet$que_num();
    void realmSet$que_num(String value);

    String realmGet$test_code();
    void realmSet$test_code(String value);

    String realmGet$year();
    void realmSet$year(String value);

    String realmGet$print_content();
    void realmSet$print_content(String value);

    /**
     * answer_rate is a float, while the counters try_answer and try_quest are ints.
     */
    float realmGet$answer_rate();
    void realmSet$answer_rate(float value);

    int realmGet$try_answer();
    void realmSet$try_answer(int value);

    int realmGet$try_quest();
    void realmSet$try_quest(int value);

    long realmGet$update();
    void realmSet$update(long value);
}
