package chat.kdji.chatnightdate;

/**
 * Shared values: the chat service's keys, the room picked in the country list, and the names and
 * sample lines that fill a room.
 */
public class HelperClasses {

    // The chat service is the in-process stand-in in stubs/, which takes any keys.
    public static final String countrychatapikey = "local-api-key";
    public static final String countrychatsecretkey = "local-secret-key";

    /**
     * The room id of the row picked in ActivityCountryList.
     */
    public static String countryid;

    /**
     * Names of generated room members; ActivityCountryTalk indexes up to 99.
     */
    public static final String[] namearr = {
            "Aarav", "Aisha", "Alex", "Amara", "Amelia", "Ana", "Andrei", "Anika", "Arjun", "Ava",
            "Ben", "Bianca", "Carlos", "Chen", "Chloe", "Daniel", "Diego", "Divya", "Elena", "Eli",
            "Emma", "Ethan", "Fatima", "Felix", "Grace", "Hana", "Hannah", "Hugo", "Isabel", "Ivan",
            "Jack", "James", "Jasmine", "Javier", "Julia", "Kai", "Karan", "Kate", "Leila", "Leo",
            "Liam", "Lina", "Lucas", "Lucia", "Maya", "Mateo", "Mia", "Mila", "Mohammed", "Nadia",
            "Naomi", "Nina", "Noah", "Olivia", "Omar", "Oscar", "Priya", "Rahul", "Raj", "Ravi",
            "Rosa", "Ryan", "Sakura", "Sam", "Sara", "Sofia", "Sophie", "Tara", "Theo", "Tom",
            "Uma", "Valentina", "Victor", "Vikram", "Wei", "Will", "Yara", "Yusuf", "Zara", "Zoe",
            "Adam", "Alice", "Anna", "Asha", "Bruno", "Clara", "David", "Elif", "Farah", "Gabriel",
            "Ines", "Jonas", "Kenji", "Laura", "Marco", "Nora", "Paolo", "Rania", "Sven", "Tanvi"
    };

    /**
     * Sample room lines, from others (left) and their answers (right); indexed up to 18.
     */
    public static final String[] left_chat_msg = {
            "Hi everyone!",
            "Anyone here from the city?",
            "Good evening, how is everybody?",
            "What are you all up to tonight?",
            "Hello, I am new here.",
            "Who wants to chat?",
            "It is so quiet in here today.",
            "Does anyone like music?",
            "Just finished work, finally.",
            "What is the weather like where you are?",
            "I love this room.",
            "Any movie suggestions?",
            "Hey, how old is everyone here?",
            "Where are you all from?",
            "Good morning from here!",
            "I am bored, talk to me.",
            "Who is up late tonight?",
            "Anyone into football?",
            "Nice to meet you all."
    };

    public static final String[] right_chat_msg = {
            "Hello! Welcome.",
            "Yes, I am from around here.",
            "Doing well, thanks! And you?",
            "Just relaxing at home.",
            "Welcome to the room!",
            "I am in, let's talk.",
            "It will get busy soon.",
            "I love music, mostly pop.",
            "Well done, time to rest.",
            "Sunny and warm here.",
            "Me too, people are friendly.",
            "Try a comedy, always works.",
            "Old enough to chat, ha!",
            "I am from the south.",
            "Good morning to you too!",
            "Sure, what do you like doing?",
            "Me, I cannot sleep.",
            "Yes, big fan!",
            "Nice to meet you too."
    };
}
